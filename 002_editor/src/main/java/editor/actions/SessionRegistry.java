/*
 * Keeps named editor contexts, each holding one instance per registered class, and binds them to
 * owners. register builds a context from a class-keyed map and rejects it when pathCalculator or
 * bendHandler would be null. lookup reads those fields back by class, and bind switches an owner's
 * context, attaching the uT instance when it is set and notifying the owner. A default context
 * holding only the two required instances is built in the constructor, kept outside the map and
 * reached only through getDefaultContext.
 */
package editor.actions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SessionRegistry {
	
	private final EditorContext defaultContext;
	
	/**
	 * Maps each session name to its EditorContext; registering again under an existing name
	 * replaces the old context.
	 */
	Map contexts;
	
	/**
	 * This is a live read-only view of the map's keys, so it shows later register and remove calls
	 * without being copied.
	 */
	Set contextNames;
	
	private SessionRegistry() {
		defaultContext = new EditorContext("DEFAULT");
		defaultContext.bendHandler = new DefaultBendHandler();
		defaultContext.pathCalculator = new DefaultPathCalculator();
		this.contexts = new HashMap();
		this.contextNames = Collections.unmodifiableSet( contexts.keySet());
	}
	
	/**
	 * Returns a new map holding just the two instances that register requires, keyed by their
	 * classes, so it passes register's checks as it is.
	 */
	public Map createDefaultInstances() {
		final Map instances = new HashMap();
		instances.put( ClassLookup.forName("u.M.ud"), new DefaultBendHandler());
		instances.put( ClassLookup.forName("u.M.kn"), new DefaultPathCalculator());
		return instances;
	}
	
	public void register( final String name, final Map instanceRegister) {
		final EditorContext context = new EditorContext(name);
		// A class missing from the map leaves its field null; only the two fields checked below
		// must be present.
		context.ueInstance = (ue)instanceRegister.get( ClassLookup.forName("u.M.ue"));
		context.wInstance = (w)instanceRegister.get( ClassLookup.forName("u.M.w"));
		context.b7Instance = (b7)instanceRegister.get( ClassLookup.forName("u.M.b7"));
		context.sqInstance = (sq)instanceRegister.get( ClassLookup.forName("u.M.sq"));
		context.nodeSelector = (kI)instanceRegister.get( ClassLookup.forName("u.M.kI"));
		context.pathCalculator = (kn)instanceRegister.get( ClassLookup.forName("u.M.kn"));
		context.a9Instance = (a9)instanceRegister.get( ClassLookup.forName("u.M.a9"));
		context.uFInstance = (uF)instanceRegister.get( ClassLookup.forName("u.M.uF"));
		context.uJInstance = (uJ)instanceRegister.get( ClassLookup.forName("u.M.uJ"));
		context.quInstance = (qu)instanceRegister.get( ClassLookup.forName("u.M.qu"));
		context.bendHandler = (ud)instanceRegister.get( ClassLookup.forName("u.M.ud"));
		context.sVInstance = (sV)instanceRegister.get( ClassLookup.forName("u.M.sV"));
		context.maInstance = (MA)instanceRegister.get( ClassLookup.forName("u.M.MA"));
		context.uTInstance = (uT)instanceRegister.get( ClassLookup.forName("u.M.uT"));
		context.saInstance = (sa)instanceRegister.get( ClassLookup.forName("u.M.sa"));
		context.sgInstance = (sg)instanceRegister.get( ClassLookup.forName("u.M.sg"));
		// The checks run after all fields are read but before put, so a rejected context never
		// enters the map and any earlier context under that name stays.
		if ( context.pathCalculator == null) {
			throw new IllegalArgumentException("Need PathCalculator instance!");
		}
		if ( context.bendHandler == null) {
			throw new IllegalArgumentException("Need BendHandler instance!");
		}
		contexts.put( name, context);
	}
	
	public void bind( final ClassLookup owner, final String sessionName) {
		final EditorContext context = (EditorContext)contexts.get( sessionName);
		if (context == null) {
			throw new IllegalArgumentException();
		}
		// The identity check means that binding the context an owner already has skips attach and
		// contextChanged, so repeated binds send no extra notifications.
		if ( ClassLookup.getContext( owner) != context) {
			ClassLookup.setContext( owner, context);
			if (ClassLookup.getContext( owner).uTInstance != null) {
				ClassLookup.getContext( owner).uTInstance.attach( owner);
			}
			owner.contextChanged();
		}
	}
	
	public Set getContextNames() {
		return contextNames;
	}
	
	public void remove( final String name) {
		contexts.remove( name);
	}
	
	EditorContext getDefaultContext() {
		return defaultContext;
	}
	
	/**
	 * Classes are compared by identity with ClassLookup.forName results; a class not in this list
	 * returns null, and so does an unknown session name.
	 */
	public Object lookup( final String name, final Class clazz) {
		final EditorContext context = (EditorContext)contexts.get( name);
		if (context == null) {
			return null;
		}
		if (clazz == ClassLookup.forName("u.M.ue")) {
			return context.ueInstance;
		}
		if (clazz == ClassLookup.forName("u.M.w")) {
			return context.wInstance;
		}
		if (clazz == ClassLookup.forName("u.M.b7")) {
			return context.b7Instance;
		}
		if (clazz == ClassLookup.forName("u.M.sq")) {
			return context.sqInstance;
		}
		if (clazz == ClassLookup.forName("u.M.kI")) {
			return context.nodeSelector;
		}
		if (clazz == ClassLookup.forName("u.M.kn")) {
			return context.pathCalculator;
		}
		if (clazz == ClassLookup.forName("u.M.a9")) {
			return context.a9Instance;
		}
		if (clazz == ClassLookup.forName("u.M.uF")) {
			return context.uFInstance;
		}
		if (clazz == ClassLookup.forName("u.M.uJ")) {
			return context.uJInstance;
		}
		if (clazz == ClassLookup.forName("u.M.qu")) {
			return context.quInstance;
		}
		if (clazz == ClassLookup.forName("u.M.ud")) {
			return context.bendHandler;
		}
		if (clazz == ClassLookup.forName("u.M.sV")) {
			return context.sVInstance;
		}
		if (clazz == ClassLookup.forName("u.M.MA")) {
			return context.maInstance;
		}
		if (clazz == ClassLookup.forName("u.M.uT")) {
			return context.uTInstance;
		}
		if (clazz == ClassLookup.forName("u.M.sa")) {
			return context.saInstance;
		}
		if (clazz == ClassLookup.forName("u.M.sg")) {
			return context.sgInstance;
		}
		return null;
	}
	
	SessionRegistry( final SessionRegistryAccess access) {
		this();
	}
}
