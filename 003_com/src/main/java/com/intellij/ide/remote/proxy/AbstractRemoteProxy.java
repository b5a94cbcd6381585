/*
 * Wraps a Node2 target and carries out each Node2 operation by reflection: a field and a method
 * are looked up through ReflectionBridge from a long constant and the caller's value m, the field
 * is read from this instance (or from static state), and the method is invoked with arguments
 * built by ReflectionBridge.args. Every method sends failures through the private invoke helper,
 * which unwraps the target's own exception, and then through rethrow, which passes it on unchanged
 * without a throws clause. A static session key is set by the first static initializer, and
 * findActionEvent and the resolveFactory cascade test it for null. Messages for
 * throwFormattedError come from decodeString, which decodes entries lazily from a table that the
 * last static initializer builds.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.common.RemoteAction;
import com.intellij.ide.remote.common.SharedHolder;
import com.intellij.ide.dialogs.ActionInvoker;
import com.intellij.ide.remote.session.CallContext;
import com.intellij.ide.remote.session.DialogModel;
import com.intellij.ide.remote.session.Item;
import com.intellij.ide.remote.session.ListModel;
import com.intellij.ide.remote.session.LocalModel;
import com.intellij.ide.remote.session.model.ModelCallback;
import com.intellij.ide.remote.session.model.ModelHandler;
import com.intellij.ide.remote.session.model.ModelListener;
import com.intellij.ide.remote.session.Node2;
import com.intellij.ide.remote.session.RemoteHandle;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses choose the concrete node type E and pass the instance to the protected constructor,
 * and each public Node2 call then goes through the reflective dispatch below.
 */
abstract public class AbstractRemoteProxy<E extends Node2> implements Node2
{
    /**
     * Node handed in at construction; final, so a proxy stays bound to one target for its whole
     * life.
     */
    protected final E target;

    protected
    AbstractRemoteProxy( final E target )
    {
        this.target = target;
    }

    /**
     * The answer depends on the AWT event that the calling thread is dispatching right now, so the
     * result changes from call to call and can be null off the event thread, where
     * EventQueue.getCurrentEvent has no event to return.
     */
    protected @Nullable
    ActionEvent findActionEvent( final long m )
    {
        final String key = getSessionKey();
        final AWTEvent event = EventQueue.getCurrentEvent();
        // With a non-null session key, any current event that is not an ActionEvent, null
        // included, gives null, so the cast below only sees an ActionEvent or null on that path.
        if ( key != null && !( event instanceof ActionEvent ) )
        {
            return null;
        }
        // The cast is a checked cast: null passes through, and any other event type that reaches
        // this line throws ClassCastException.
        return ( ActionEvent )event;
    }

    /**
     * Reads an owner object from a bridged field of this proxy and invokes a bridged method on it
     * with arguments built from m, then casts the result to ActionInvoker.
     */
    @Override
    public @NotNull
    ActionInvoker resolveStatus( final long m )
    {
        try
        {
            final Object owner = ReflectionBridge.field( 4009608888555331280L, m ).get( this );
            // XOR with zero leaves m unchanged, so the arguments are built from m itself.
            final Object[] args = ReflectionBridge.args( m ^ 0 );
            final Method method = ReflectionBridge.method( 3475252587125208216L, m );
            final ActionInvoker status = ( ActionInvoker )invoke( method, owner, args );
            // Only for positive m does a null result lead to a second, static bridged call with
            // arguments built from 0; for zero or negative m a null is returned at once.
            if ( m > 0 && ( status == null ) )
            {
                final Object[] checkArgs = ReflectionBridge.args( 0 );
                final Method check = ReflectionBridge.method( 4019701944262534911L, m );
                invoke( check, null, checkArgs );
            }
            // If the check call returns normally, the null is still returned here, so callers get
            // whatever invoke produced.
            return status;
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * Gets an ActionInvoker by a bridged call on this proxy, maps its ordinal through a static int
     * table to case 1 or 2, and returns the SharedHolder read from the static field for that case.
     */
    protected @NotNull
    SharedHolder findInstance( final long m )
    {
        try
        {
            final SharedHolder h;
            // table that maps each status ordinal to its case number below
            final int[] cases = ( int[] )ReflectionBridge.field( 4883636182056319126L, m ).get( null );
            final Object[] args = ReflectionBridge.args( m ^ 0x34fa0bcb7401L );
            final Method method = ReflectionBridge.method( 4883687957332989953L, m );
            // Unlike resolveStatus, the receiver here is this proxy itself, not an object read
            // from one of its fields.
            final ActionInvoker status = ( ActionInvoker )invoke( method, this, args );
            // A null status throws NullPointerException at ordinal(), and an ordinal past the
            // table's end throws ArrayIndexOutOfBoundsException; rethrow passes either to the
            // caller unchanged.
            switch ( cases[ status.ordinal() ] )
            {
                case 1:
                    h = ( SharedHolder )ReflectionBridge.field( 4979728806569318191L, m ).get( null );
                    break;
                case 2:
                    h = ( SharedHolder )ReflectionBridge.field( 5017369768651383694L, m ).get( null );
                    break;
                default:
                    // Any table value other than 1 or 2 ends here, so an ordinal the table maps to
                    // 0 (the Java default for unfilled int slots) fails with
                    // IncompatibleClassChangeError rather than returning a holder.
                    throw new IncompatibleClassChangeError();
            }

            // Same post-check pattern as resolveStatus, but the static check is called with
            // arguments built from 1 instead of 0.
            if ( m > 0 && ( h == null ) )
            {
                final Object[] checkArgs = ReflectionBridge.args( 1 );
                final Method check = ReflectionBridge.method( 4884696288663982846L, m );
                invoke( check, null, checkArgs );
            }
            return h;
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * A single static bridged call; its arguments are m mixed with a constant by XOR and a value
     * read from a bridged field of this proxy, and its result is returned as is, null included.
     */
    public @Nullable
    RemoteAction findFactory( final long m )
    {
        try
        {
            final Object[] args = ReflectionBridge.args( m ^ 0x62c3242dfbf6L, ReflectionBridge.field( 8720366785725698160L, m ).get( this ) );
            final Method method = ReflectionBridge.method( 8719106981267635306L, m );
            return ( RemoteAction )invoke( method, null, args );
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * Picks a RemoteAction for node n by testing n against a fixed sequence of model types; each
     * block can only run when its sign test on m passes, so m decides how far down the sequence
     * the tests reach.
     */
    protected static @Nullable
    RemoteAction resolveFactory( @Nullable final long m, @Nullable final Node2 n )
    {
        try
        {
            // Read once, so a setSessionKey call from another thread during this method does not
            // change the branch taken.
            final String key = getSessionKey();
            // each step tests the type picked by the step before it
            boolean matches = n instanceof LocalModel;
            // With a null key every block up to the final step is skipped, so matches keeps the
            // LocalModel result; a LocalModel then takes the member path at the end, and any other
            // node gets null.
            if ( key != null )
            {
                if ( matches )
                {
                    return ( RemoteAction )ReflectionBridge.field( -8867697241711967861L, m ).get( null );
                }
                matches = n instanceof ModelCallback;
            }
            // This block needs m >= 0 while the next three need m > 0, so for m equal to 0 the
            // ModelListener test result set here is carried straight into the block that handles
            // ListModel.
            if ( m >= 0 && key != null )
            {
                if ( matches )
                {
                    return ( RemoteAction )ReflectionBridge.field( -8868088051461134271L, m ).get( null );
                }
                matches = n instanceof ModelListener;
            }
            if ( m > 0 && key != null )
            {
                if ( matches )
                {
                    return ( RemoteAction )ReflectionBridge.field( -8868027087200910447L, m ).get( null );
                }
                matches = n instanceof ModelHandler;
            }
            if ( m > 0 && key != null )
            {
                if ( matches )
                {
                    return ( RemoteAction )ReflectionBridge.field( -8913702122847050361L, m ).get( null );
                }
                matches = n instanceof DialogModel;
            }
            // Example with a non-null key and positive m: a node that is only a DialogModel fails
            // the LocalModel, ModelCallback, ModelListener and ModelHandler tests in turn, sets
            // matches here, and is resolved through its member in the block below.
            if ( m > 0 && key != null )
            {
                if ( matches )
                {
                    // The member path: a bridged method is invoked on n with m mixed by XOR and a
                    // static field value, its result is cast to Node2, and a second static bridged
                    // method turns that member into the RemoteAction.
                    final Object[] memberArgs = ReflectionBridge.args( m ^ 0x7a9117278d3dL, ReflectionBridge.field( -8887874972648393829L, m ).get( null ) );
                    final Object member = invoke( ReflectionBridge.method( -8873813199934483434L, m ), n, memberArgs );
                    final Object[] resolveArgs = ReflectionBridge.args( m ^ 0, ( Node2 )member );
                    return ( RemoteAction )invoke( ReflectionBridge.method( -9009979534489417828L, m ), null, resolveArgs );
                }
                matches = n instanceof ListModel;
            }
            if ( key != null )
            {
                if ( matches )
                {
                    final Object[] memberArgs = ReflectionBridge.args( m ^ 0x7a9117278d3dL, ReflectionBridge.field( -8898275830002920148L, m ).get( null ) );
                    final Object member = invoke( ReflectionBridge.method( -8873813199934483434L, m ), n, memberArgs );
                    final Object[] resolveArgs = ReflectionBridge.args( m ^ 0, ( Node2 )member );
                    return ( RemoteAction )invoke( ReflectionBridge.method( -9009979534489417828L, m ), null, resolveArgs );
                }
                // Negative m with a non-null key returns n itself; the cast through Object is
                // still a checked cast, so null passes and a node that is not a RemoteAction
                // throws ClassCastException.
                if ( m < 0 )
                {
                    return ( RemoteAction )( Object )n;
                }
                matches = n instanceof Item;
            }
            // A null n fails every instanceof test, so outside the negative-m return above it
            // always ends here with null.
            if ( !matches )
            {
                return null;
            }
            // Reached for an Item when the key is non-null, or for a LocalModel when the key is
            // null; it uses the same member path with its own static field.
            final Object[] memberArgs = ReflectionBridge.args( m ^ 0x7a9117278d3dL, ReflectionBridge.field( -8904473953987303445L, m ).get( null ) );
            final Object member = invoke( ReflectionBridge.method( -8873813199934483434L, m ), n, memberArgs );
            final Object[] resolveArgs = ReflectionBridge.args( m ^ 0, ( Node2 )member );
            return ( RemoteAction )invoke( ReflectionBridge.method( -9009979534489417828L, m ), null, resolveArgs );
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * Packs the char and the two ints into one long m, which selects the owner field and method,
     * then unpacks them again as the call arguments.
     */
    @Override
    public void invokeVoid( final char p1, final int p2, final CallContext p3, final int p4, final Object p5 )
    {
        try
        {
            // the char and the two ints travel packed into one lookup key
            final long m = ( long )p1 << 48 | ( long )p2 << 32 >>> 16 | ( long )p4 << 48 >>> 48;
            // Example: p1 'A' (65), p2 7 and p4 3 give m = 65<<48 | 7<<16 | 3, and the three
            // shifts below recover 65, 7 and 3. Only the low 16 bits of p4 survive, so p4 of -1
            // comes back as 65535.
            final long unpacked = m ^ 0L;
            final int high = ( int )( unpacked >>> 48 );
            // Shifting left by 16 drops the char and unsigned-shifting right by 32 drops the low
            // half, leaving p2's full 32 bits; this works because the cast and left shift by 32 in
            // the packing cleared p2's sign extension.
            final int middle = ( int )( unpacked << 16 >>> 32 );
            final int low = ( int )( unpacked << 48 >>> 48 );
            final Object owner = ReflectionBridge.field( 5135461658540551728L, m ).get( this );
            // low is rebuilt from 16 bits, so the callee gets a value from 0 to 65535 in place of
            // the original p4.
            final Object[] args = ReflectionBridge.args( ( char )high, middle, p3, low, p5 );
            final Method method = ReflectionBridge.method( 4713912379211066559L, m );
            invoke( method, owner, args );
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * Plain delegation: invokes the bridged method on the owner read from this proxy with m and p,
     * and returns its result uncast.
     */
    @Override
    public Object invokeWithArg( final long m, final CallContext p )
    {
        try
        {
            final Object owner = ReflectionBridge.field( 1139392227387238075L, m ).get( this );
            final Object[] args = ReflectionBridge.args( m ^ 0, p );
            final Method method = ReflectionBridge.method( 712865588944050475L, m );
            return invoke( method, owner, args );
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * Like invokeWithArg, but passes three call arguments and the function, with m last, and casts
     * the result to RemoteHandle.
     */
    @Override
    public RemoteHandle invokeWithFunction( final CallContext p1, final CallContext p2, final Function p3, final long m )
    {
        try
        {
            final Object owner = ReflectionBridge.field( -7011847861589674044L, m ).get( this );
            final Object[] args = ReflectionBridge.args( p1, p2, p3, m ^ 0 );
            final Method method = ReflectionBridge.method( -7002078970971161655L, m );
            return ( RemoteHandle )invoke( method, owner, args );
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * Same delegation shape, with m placed fourth in the argument list, before the BiFunction.
     */
    @Override
    public RemoteHandle invokeWithBiFunction( final CallContext p1, final CallContext p2, final CallContext p3, final long m, final BiFunction p4 )
    {
        try
        {
            final Object owner = ReflectionBridge.field( -5721843663953438237L, m ).get( this );
            final Object[] args = ReflectionBridge.args( p1, p2, p3, m ^ 0, p4 );
            final Method method = ReflectionBridge.method( -5695674593465109695L, m );
            return ( RemoteHandle )invoke( method, owner, args );
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * Same delegation shape for a consumer, with m last in the argument list.
     */
    @Override
    public RemoteHandle invokeWithConsumer( final CallContext p1, final Consumer p2, final long m )
    {
        try
        {
            final Object owner = ReflectionBridge.field( 1424744830426675889L, m ).get( this );
            final Object[] args = ReflectionBridge.args( p1, p2, m ^ 0 );
            final Method method = ReflectionBridge.method( 1580623152593263709L, m );
            return ( RemoteHandle )invoke( method, owner, args );
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * Combines the packing of invokeVoid with RemoteHandle delegation; p1 and p4 pass through
     * untouched.
     */
    @Override
    public RemoteHandle invokeWithCharsAndConsumer( final CallContext p1, final char p2, final int p3, final CallContext p4, final int p5, final Consumer p6 )
    {
        try
        {
            // the char and the two ints travel packed into one lookup key
            final long m = ( long )p2 << 48 | ( long )p3 << 32 >>> 16 | ( long )p5 << 48 >>> 48;
            final long unpacked = m ^ 0L;
            final int high = ( int )( unpacked >>> 48 );
            final int middle = ( int )( unpacked << 16 >>> 32 );
            final int low = ( int )( unpacked << 48 >>> 48 );
            final Object owner = ReflectionBridge.field( -6414353844414492785L, m ).get( this );
            // The unpacked values go back into the argument list in their original places, so p5
            // reaches the callee as its low 16 bits only, just as p4 does in invokeVoid.
            final Object[] args = ReflectionBridge.args( p1, ( char )high, middle, p4, low, p6 );
            final Method method = ReflectionBridge.method( -6867185211711342612L, m );
            return ( RemoteHandle )invoke( method, owner, args );
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
    }

    /**
     * Runs before any method can be called, so getSessionKey returns non-null unless setSessionKey
     * later stores null.
     */
    static
    {
        setSessionKey( "" );
    }

    /**
     * Builds an IllegalStateException message from a decoded format and up to two decoded values,
     * and always throws.
     */
    private static void throwFormattedError( final int variant )
    {
        final long key = 75497242242260L;
        final String current = getSessionKey();
        final String format = decodeString( 307097010 + 15748, 307097010 + 27186, ( int )key );
        final Object[] values = new Object[ 2 ];
        values[ 0 ] = decodeString( 307097010 + 15749, 307097010 + 14711, ( int )key );
        // With a null session key, values[1] stays null, so the format receives null as its second
        // value.
        if ( current != null )
        {
            // variant 1 selects one decoded value and every other variant selects the other.
            if ( variant == 1 )
            {
                values[ 1 ] = decodeString( 307097010 + 15747, 307097010 + 23035, ( int )key );
            }
            else
            {
                values[ 1 ] = decodeString( 307097010 + 15746, 307097010 + 27487, ( int )key );
            }
        }
        throw new IllegalStateException( String.format( format, values ) );
    }

    /**
     * Sets state shared by all proxies, since the field is static; the field is not volatile and
     * has no lock.
     */
    public static void setSessionKey( final String key )
    {
        sessionKey = key;
    }

    public static String getSessionKey()
    {
        return sessionKey;
    }

    // Calls a method found through the bridge and passes on what the method itself threw.
    private static Object invoke( final Method method, final Object receiver, final Object[] args ) throws Throwable
    {
        // Method.invoke wraps anything the target throws in InvocationTargetException; access and
        // argument errors from reflection itself propagate unwrapped.
        try
        {
            return method.invoke( receiver, args );
        }
        catch ( InvocationTargetException e )
        {
            // Gives callers the exception the target method threw rather than the reflective
            // wrapper.
            throw e.getTargetException();
        }
    }

    // Throws any throwable unchanged without declaring it.
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrow( final Throwable thrown ) throws T
    {
        // T is inferred as RuntimeException at each call site, so checked throwables pass through
        // without a throws clause, and the declared return type lets callers write throw
        // rethrow(t) so each branch visibly ends.
        throw ( T )thrown;
    }

    /**
     * Initialised by the first static block, not here, since static initialisers run in textual
     * order and this declaration has no initialiser of its own.
     */
    private static String sessionKey;

    /**
     * Filled once by the last static initializer and only read after that.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache with one slot per encoded entry; a slot stays null until decodeString first
     * decodes that entry.
     */
    private static final String[] decodedStrings;
    /**
     * Decodes entry ix once and returns the cached string on every later call with the same index;
     * i and key provide the two starting key bytes.
     */
    private static String decodeString( int p, int i, int key )
    {
        // The index must fall inside encodedStrings, or the array access throws
        // ArrayIndexOutOfBoundsException.
        int ix = ( p ^ key ^ 0x7e2 ) & 0xffff;
        if( decodedStrings[ ix ] == null )
        {
            char[] chars = encodedStrings[ ix ].toCharArray();
            int seed;
            // Only the low byte of the entry's first char selects the seed; every value from 0 to
            // 254 has its own case, and 255 reaches the default.
            switch( chars[ 0 ] & 0xff )
            {
                case 0: seed = 252; break;
                case 1: seed = 210; break;
                case 2: seed = 175; break;
                case 3: seed = 166; break;
                case 4: seed = 170; break;
                case 5: seed = 127; break;
                case 6: seed = 229; break;
                case 7: seed = 156; break;
                case 8: seed = 3; break;
                case 9: seed = 56; break;
                case 10: seed = 52; break;
                case 11: seed = 224; break;
                case 12: seed = 215; break;
                case 13: seed = 93; break;
                case 14: seed = 5; break;
                case 15: seed = 90; break;
                case 16: seed = 240; break;
                case 17: seed = 35; break;
                case 18: seed = 6; break;
                case 19: seed = 31; break;
                case 20: seed = 107; break;
                case 21: seed = 75; break;
                case 22: seed = 144; break;
                case 23: seed = 147; break;
                case 24: seed = 68; break;
                case 25: seed = 66; break;
                case 26: seed = 87; break;
                case 27: seed = 223; break;
                case 28: seed = 11; break;
                case 29: seed = 168; break;
                case 30: seed = 253; break;
                case 31: seed = 225; break;
                case 32: seed = 222; break;
                case 33: seed = 105; break;
                case 34: seed = 164; break;
                case 35: seed = 92; break;
                case 36: seed = 30; break;
                case 37: seed = 246; break;
                case 38: seed = 163; break;
                case 39: seed = 61; break;
                case 40: seed = 173; break;
                case 41: seed = 9; break;
                case 42: seed = 217; break;
                case 43: seed = 62; break;
                case 44: seed = 183; break;
                case 45: seed = 180; break;
                case 46: seed = 212; break;
                case 47: seed = 182; break;
                case 48: seed = 118; break;
                case 49: seed = 197; break;
                case 50: seed = 43; break;
                case 51: seed = 14; break;
                case 52: seed = 17; break;
                case 53: seed = 188; break;
                case 54: seed = 213; break;
                case 55: seed = 36; break;
                case 56: seed = 65; break;
                case 57: seed = 24; break;
                case 58: seed = 134; break;
                case 59: seed = 29; break;
                case 60: seed = 60; break;
                case 61: seed = 146; break;
                case 62: seed = 128; break;
                case 63: seed = 19; break;
                case 64: seed = 132; break;
                case 65: seed = 47; break;
                case 66: seed = 214; break;
                case 67: seed = 150; break;
                case 68: seed = 194; break;
                case 69: seed = 191; break;
                case 70: seed = 126; break;
                case 71: seed = 45; break;
                case 72: seed = 112; break;
                case 73: seed = 37; break;
                case 74: seed = 159; break;
                case 75: seed = 211; break;
                case 76: seed = 79; break;
                case 77: seed = 103; break;
                case 78: seed = 113; break;
                case 79: seed = 111; break;
                case 80: seed = 136; break;
                case 81: seed = 27; break;
                case 82: seed = 202; break;
                case 83: seed = 48; break;
                case 84: seed = 140; break;
                case 85: seed = 133; break;
                case 86: seed = 200; break;
                case 87: seed = 226; break;
                case 88: seed = 179; break;
                case 89: seed = 185; break;
                case 90: seed = 95; break;
                case 91: seed = 44; break;
                case 92: seed = 124; break;
                case 93: seed = 207; break;
                case 94: seed = 152; break;
                case 95: seed = 15; break;
                case 96: seed = 58; break;
                case 97: seed = 91; break;
                case 98: seed = 238; break;
                case 99: seed = 203; break;
                case 100: seed = 129; break;
                case 101: seed = 81; break;
                case 102: seed = 119; break;
                case 103: seed = 216; break;
                case 104: seed = 114; break;
                case 105: seed = 176; break;
                case 106: seed = 151; break;
                case 107: seed = 172; break;
                case 108: seed = 189; break;
                case 109: seed = 209; break;
                case 110: seed = 1; break;
                case 111: seed = 106; break;
                case 112: seed = 18; break;
                case 113: seed = 230; break;
                case 114: seed = 33; break;
                case 115: seed = 251; break;
                case 116: seed = 205; break;
                case 117: seed = 2; break;
                case 118: seed = 154; break;
                case 119: seed = 85; break;
                case 120: seed = 8; break;
                case 121: seed = 123; break;
                case 122: seed = 157; break;
                case 123: seed = 74; break;
                case 124: seed = 78; break;
                case 125: seed = 228; break;
                case 126: seed = 88; break;
                case 127: seed = 195; break;
                case 128: seed = 130; break;
                case 129: seed = 155; break;
                case 130: seed = 250; break;
                case 131: seed = 109; break;
                case 132: seed = 125; break;
                case 133: seed = 254; break;
                case 134: seed = 116; break;
                case 135: seed = 237; break;
                case 136: seed = 72; break;
                case 137: seed = 10; break;
                case 138: seed = 160; break;
                case 139: seed = 186; break;
                case 140: seed = 231; break;
                case 141: seed = 206; break;
                case 142: seed = 82; break;
                case 143: seed = 241; break;
                case 144: seed = 63; break;
                case 145: seed = 235; break;
                case 146: seed = 21; break;
                case 147: seed = 84; break;
                case 148: seed = 177; break;
                case 149: seed = 115; break;
                case 150: seed = 169; break;
                case 151: seed = 77; break;
                case 152: seed = 7; break;
                case 153: seed = 42; break;
                case 154: seed = 108; break;
                case 155: seed = 204; break;
                case 156: seed = 158; break;
                case 157: seed = 64; break;
                case 158: seed = 232; break;
                case 159: seed = 162; break;
                case 160: seed = 96; break;
                case 161: seed = 190; break;
                case 162: seed = 0; break;
                case 163: seed = 41; break;
                case 164: seed = 196; break;
                case 165: seed = 57; break;
                case 166: seed = 198; break;
                case 167: seed = 245; break;
                case 168: seed = 121; break;
                case 169: seed = 23; break;
                case 170: seed = 69; break;
                case 171: seed = 249; break;
                case 172: seed = 174; break;
                case 173: seed = 26; break;
                case 174: seed = 243; break;
                case 175: seed = 219; break;
                case 176: seed = 233; break;
                case 177: seed = 167; break;
                case 178: seed = 201; break;
                case 179: seed = 218; break;
                case 180: seed = 137; break;
                case 181: seed = 73; break;
                case 182: seed = 220; break;
                case 183: seed = 76; break;
                case 184: seed = 187; break;
                case 185: seed = 247; break;
                case 186: seed = 148; break;
                case 187: seed = 34; break;
                case 188: seed = 161; break;
                case 189: seed = 122; break;
                case 190: seed = 97; break;
                case 191: seed = 40; break;
                case 192: seed = 153; break;
                case 193: seed = 86; break;
                case 194: seed = 234; break;
                case 195: seed = 131; break;
                case 196: seed = 149; break;
                case 197: seed = 46; break;
                case 198: seed = 54; break;
                case 199: seed = 255; break;
                case 200: seed = 32; break;
                case 201: seed = 181; break;
                case 202: seed = 16; break;
                case 203: seed = 83; break;
                case 204: seed = 135; break;
                case 205: seed = 100; break;
                case 206: seed = 110; break;
                case 207: seed = 171; break;
                case 208: seed = 178; break;
                case 209: seed = 221; break;
                case 210: seed = 20; break;
                case 211: seed = 22; break;
                case 212: seed = 39; break;
                case 213: seed = 192; break;
                case 214: seed = 227; break;
                case 215: seed = 38; break;
                case 216: seed = 239; break;
                case 217: seed = 50; break;
                case 218: seed = 89; break;
                case 219: seed = 13; break;
                case 220: seed = 102; break;
                case 221: seed = 55; break;
                case 222: seed = 248; break;
                case 223: seed = 139; break;
                case 224: seed = 244; break;
                case 225: seed = 143; break;
                case 226: seed = 104; break;
                case 227: seed = 138; break;
                case 228: seed = 165; break;
                case 229: seed = 199; break;
                case 230: seed = 242; break;
                case 231: seed = 80; break;
                case 232: seed = 184; break;
                case 233: seed = 28; break;
                case 234: seed = 71; break;
                case 235: seed = 59; break;
                case 236: seed = 141; break;
                case 237: seed = 117; break;
                case 238: seed = 94; break;
                case 239: seed = 193; break;
                case 240: seed = 25; break;
                case 241: seed = 145; break;
                case 242: seed = 4; break;
                case 243: seed = 67; break;
                case 244: seed = 101; break;
                case 245: seed = 53; break;
                case 246: seed = 49; break;
                case 247: seed = 120; break;
                case 248: seed = 142; break;
                case 249: seed = 12; break;
                case 250: seed = 236; break;
                case 251: seed = 98; break;
                case 252: seed = 51; break;
                case 253: seed = 70; break;
                case 254: seed = 99; break;
                default: seed = 208; break;
            }
            // The low byte of mixed gives the key for even positions and the next byte gives the
            // key for odd positions.
            int mixed = i ^ key;
            // The subtraction can go below zero, and adding 256 wraps it back into 0..255; for
            // example, a low byte of 10 with a seed of 20 gives 246.
            int evenKey = ( mixed & 0xff ) - seed;
            if ( evenKey < 0 )
            {
                evenKey += 256;
            }
            int oddKey = ( ( mixed & 0xffff ) >>> 8 ) - seed;
            if ( oddKey < 0 )
            {
                oddKey += 256;
            }
            // Even and odd positions keep separate running keys, so each char depends on every
            // earlier char at the same parity.
            for ( int pidx = 0; pidx < chars.length; pidx++ )
            {
                char current = chars[ pidx ];
                if ( pidx % 2 == 0 )
                {
                    chars[ pidx ] = ( char )( current ^ evenKey );
                    // Rotates the 8-bit key right by 3 and folds in the decoded char; for example,
                    // 246 rotates to 222, which is then XORed with the char just produced.
                    evenKey = ( ( evenKey >>> 3 | evenKey << 5 ) ^ chars[ pidx ] ) & 0xff;
                }
                else
                {
                    chars[ pidx ] = ( char )( current ^ oddKey );
                    oddKey = ( ( oddKey >>> 3 | oddKey << 5 ) ^ chars[ pidx ] ) & 0xff;
                }
            }
            // Interning makes equal decoded strings share one instance; the cache slot is written
            // without a lock.
            decodedStrings[ ix ] = new String( chars ).intern();
        }
        return decodedStrings[ ix ];
    }

    /**
     * Splits the packed data into length-prefixed chunks, unmasks each chunk and stores it as one
     * entry, then does the same for a second batch with its own mask and first length.
     */
    static
    {
        // each packed entry is a length char followed by that many masked chars
        String[] entries = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length comes from this char constant ('*' is 42); after that, each
        // chunk's length is read from the char just after the chunk before it.
        int chunkLength = '*';
        int mask = 61;
        boolean lastBatch = false;
        for ( int i = -1; ; )
        {
            // The pre-increment skips the length char, so the chunk starts right after it and
            // spans chunkLength chars.
            char[] cs = packed.substring( ++i, i + chunkLength ).toCharArray();
            int j = 0;
            do
            {
                int shift;
                switch ( j % 7 )
                {
                    case 0:
                        shift = 40;
                        break;
                    case 1:
                        shift = 44;
                        break;
                    case 2:
                        shift = 17;
                        break;
                    case 3:
                        shift = 27;
                        break;
                    case 4:
                        shift = 55;
                        break;
                    case 5:
                        shift = 49;
                        break;
                    default:
                        shift = 45;
                        break;
                }
                // Each char is XORed with the mask combined with one of seven shift values chosen
                // by position; for example, at position 0 in the first batch the mask is 61 and
                // the shift is 40, so the char is XORed with 21.
                cs[ j ] = ( char )( cs[ j ] ^ ( mask ^ shift ) );
                j++;
            }
            while ( j < cs.length );
            entries[ count++ ] = new String( cs ).intern();

            // Moves i to the length char of the next chunk; when that index is still inside the
            // packed string, that char becomes the next chunk length.
            if ( ( i += chunkLength ) < packedLength )
            {
                chunkLength = packed.charAt( i );
                continue;
            }
            // The second batch sets lastBatch, so the loop stops once that batch is used up.
            if ( lastBatch )
            {
                break;
            }
            // Starts the second batch: i goes back to -1, the mask becomes 108 and the first
            // length becomes '\t' (9).
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            i = -1;
            mask = 108;
            lastBatch = true;
        }
        // Both arrays get the same length, so any index that is valid for an encoded entry is also
        // a valid cache slot.
        encodedStrings = entries;
        decodedStrings = new String[ entries.length ];
    }


}
