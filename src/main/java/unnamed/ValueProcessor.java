package unnamed;

/**
 * Base type for consumers of a ProcessedValue; subclasses decide what process does.
 */
public abstract class ValueProcessor {

    /// Processes the given value.
    public abstract void process(ProcessedValue value);
}
