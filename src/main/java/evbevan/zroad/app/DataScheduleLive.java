package evbevan.zroad.app;

/**
 * The live channel schedule; held by GlobalApplication, its parts are not in this app.
 */
public class DataScheduleLive {
}
