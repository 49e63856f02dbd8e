/*
 * Static helpers for credential-provider slices plus a few platform calls. Six checks each test a
 * SliceItem for one fixed hint string; the builder helpers create Slice.Builder instances and the
 * RemoteEntry spec; the rest set a view's spot shadow color or an ImageDecoder's allocator or
 * memory policy.
 */
package compat;

import android.app.PendingIntent;
import android.app.slice.Slice;
import android.app.slice.SliceItem;
import android.app.slice.SliceSpec;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.view.View;

public abstract class SliceHelper {
    public static boolean isActionPendingIntentHint(SliceItem sliceItem) {
        // Returns false for an item without the hint; each check looks for exactly one hint, so an
        // item carrying several hints can pass more than one check.
        return sliceItem.hasHint("androidx.credentials.provider.action.SLICE_HINT_PENDING_INTENT");
    }

    public static boolean isActionSubtextHint(SliceItem sliceItem) {
        return sliceItem.hasHint("androidx.credentials.provider.action.HINT_ACTION_SUBTEXT");
    }

    public static boolean isActionTitleHint(SliceItem sliceItem) {
        return sliceItem.hasHint("androidx.credentials.provider.action.HINT_ACTION_TITLE");
    }

    public static boolean isAuthenticationPendingIntentHint(SliceItem sliceItem) {
        return sliceItem.hasHint("androidx.credentials.provider.authenticationAction.SLICE_HINT_PENDING_INTENT");
    }

    public static boolean isAuthenticationTitleHint(SliceItem sliceItem) {
        return sliceItem.hasHint("androidx.credentials.provider.authenticationAction.SLICE_HINT_TITLE");
    }

    public static boolean isRemoteEntryPendingIntentHint(SliceItem sliceItem) {
        return sliceItem.hasHint("androidx.credentials.provider.remoteEntry.SLICE_HINT_PENDING_INTENT");
    }

    public static void reserved() {
    }

    public static Slice.Builder copyBuilder(Slice.Builder builder) {
        return new Slice.Builder(builder);
    }

    public static Slice.Builder createBuilder(Uri uri, SliceSpec sliceSpec) {
        return new Slice.Builder(uri, sliceSpec);
    }

    public static SliceSpec createRemoteEntrySpec() {
        return new SliceSpec("RemoteEntry", 1);
    }

    public static void setSpotShadowColor(int spotShadowColor, View view) {
        view.setOutlineSpotShadowColor(spotShadowColor);
    }

    public static void addAction(Slice.Builder builder, PendingIntent pendingIntent, Slice slice) {
        // The subtype argument is always null, so actions added here carry no subtype.
        builder.addAction(pendingIntent, slice, null);
    }

    public static void setSharedMemoryAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SHARED_MEMORY);
    }

    public static void castImageSource(Object object) {
        // Only the cast runs; a non-Source object throws ClassCastException and nothing is
        // returned.
        ImageDecoder.Source source = (ImageDecoder.Source) object;
    }

    public static void setSoftwareAllocator(ImageDecoder imageDecoder) {
        // Software and shared-memory allocation are alternatives: each call replaces the allocator
        // set before, so the last call made before decoding wins.
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    public static void setLowRamMemoryPolicy(ImageDecoder imageDecoder) {
        imageDecoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }

}
