/*
 * Declares an empty marker type with no fields or methods.
 */
package editor.actions;

class Marker
{
}
