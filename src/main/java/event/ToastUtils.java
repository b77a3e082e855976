package event;

/**
 * Posted on the EventBus when LanguageSelectView swaps the source and target languages.
 */
public class ToastUtils {
}
