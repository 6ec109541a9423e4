package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's wallpaper shadow names this API 36 class in a method
 * signature, and the API 35 runtime lacks it, so WallpaperManager cannot load without it.
 */
public final class WallpaperDescription {
}
