/*
 * Declares an empty class with no fields, methods or state.
 */
package evbevan.zroad.app;

public class SharedPreferencesInfo {
}
