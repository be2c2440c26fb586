package app.barcode.model;

/**
 * Parameter type of the builders' constructors, so that they are told apart from the public ones;
 * callers pass null.
 */
public final class AccessMarker {
    private AccessMarker() {
    }
}
