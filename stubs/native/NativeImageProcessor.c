/* Stand-in for the filter library's native part: the filters run in Java, so this only has to load. */
int native_image_processor_loaded = 1;
