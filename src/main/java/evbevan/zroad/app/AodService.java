package evbevan.zroad.app;

/**
 * The audio playing service; held by GlobalApplication, its parts are not in this app.
 */
public class AodService {
}
