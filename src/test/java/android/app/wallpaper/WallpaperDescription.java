package android.app.wallpaper;

/**
 * Test-only stand-in for an Android 16 class. Robolectric 4.18.1's ShadowWallpaperManager names
 * it in its methods, so WallpaperManager can't load under SDK 35 without it on the class path (a
 * Gradle build gets it from the compile SDK's stubs jar). Nothing calls it.
 */
public final class WallpaperDescription {
}
