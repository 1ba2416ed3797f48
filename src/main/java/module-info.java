/**
 * Exports the updater, asset and model packages and opens model to Jackson for JSON binding.
 */
module com.gluonhq.updater {
    requires java.net.http;
    requires com.fasterxml.jackson.databind;

    exports com.gluonhq.updater;
    exports com.gluonhq.updater.asset;
    exports com.gluonhq.updater.model;
    opens com.gluonhq.updater.model to com.fasterxml.jackson.databind;
}
