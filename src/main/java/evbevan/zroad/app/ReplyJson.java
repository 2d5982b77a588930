package evbevan.zroad.app;

/**
 * The loader of a content's replies; held by GlobalApplication, its parts are not in this app.
 */
public class ReplyJson {
}
