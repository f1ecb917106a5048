/*
 * Keeps two library path strings in one process-wide instance that is created when the class
 * loads. Callers store paths through the setters and read them back, and an unset or empty path is
 * reported as null.
 */
package io.flutter.embedding.engine.loader;

public class ResourceManager {
  private static ResourceManager sResourceManager = new ResourceManager();

  private String aotSharedLibraryPath = null;

  private String flutterLibraryPath = null;

  private ResourceManager() {
  }

  public static ResourceManager getInstance() {
    return sResourceManager;
  }

  /**
   * Both null and an empty string come back as null, so callers check for just one "no path"
   * value. The path getter below works the same way.
   */
  public String getAotSharedLibraryPath() {
    if (aotSharedLibraryPath != null && !aotSharedLibraryPath.isEmpty()) {
      return aotSharedLibraryPath;
    }
    return null;
  }

  public String getFlutterLibraryPath() {
    if (flutterLibraryPath != null && !flutterLibraryPath.isEmpty()) {
      return flutterLibraryPath;
    }
    return null;
  }

  public void setAotSharedLibraryPath(String aotSharedLibraryPath) {
    this.aotSharedLibraryPath = aotSharedLibraryPath;
  }

  public void setFlutterLibraryPath(String flutterLibraryPath) {
    this.flutterLibraryPath = flutterLibraryPath;
  }
}
