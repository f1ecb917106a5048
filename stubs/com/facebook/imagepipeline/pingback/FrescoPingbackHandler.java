// Stand-in for the image pipeline fork's pingback hook (com.facebook.imagepipeline.pingback, not
// served by any registry): the handler a host sets to receive image load reports.
package com.facebook.imagepipeline.pingback;

public interface FrescoPingbackHandler {
}
