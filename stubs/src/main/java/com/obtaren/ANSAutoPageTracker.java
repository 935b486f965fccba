// Stand-in for the analytics SDK's page-tracking interface (com.obtaren), implemented by the app's activities.
package com.obtaren;

import java.util.Map;

public interface ANSAutoPageTracker {
    Map<String, Object> registerPageProperties();

    String registerPageUrl();
}
