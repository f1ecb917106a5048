package psdk.v;

/**
 * The watcher of a code input (an SMS or area code): a SimpleTextWatcher.
 */
public abstract class CodeTextWatcher extends SimpleTextWatcher {
}
