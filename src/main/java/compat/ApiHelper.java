/*
 * Static one-line pass-throughs to newer Android platform APIs: building scroll-capture targets,
 * reading and writing the text value of view translation requests and responses, casting to a
 * translation callback, forwarding to an OutcomeReceiver, and setting a render effect on a
 * RenderNode.
 */
package compat;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.os.OutcomeReceiver;
import android.view.ScrollCaptureCallback;
import android.view.ScrollCaptureTarget;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationCallback;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

public abstract class ApiHelper {
    public static ScrollCaptureTarget createScrollCaptureTarget(View view, Rect rect, Point point, ScrollCaptureCallback scrollCaptureCallback) {
        return new ScrollCaptureTarget(view, rect, point, scrollCaptureCallback);
    }

    public static TranslationResponseValue getTextValue(ViewTranslationResponse viewTranslationResponse) {
        // Uses the same "android:text" key that setTextValue writes on requests.
        return viewTranslationResponse.getValue("android:text");
    }

    public static ViewTranslationCallback castTranslationCallback(Object object) {
        // Throws ClassCastException when the object is not a ViewTranslationCallback; a null
        // passes through as null.
        return (ViewTranslationCallback) object;
    }

    public static void reportError(OutcomeReceiver outcomeReceiver, Throwable error) {
        outcomeReceiver.onError(error);
    }

    /**
     * The result is typed Void, so callers can only pass null.
     */
    public static void reportResult(OutcomeReceiver outcomeReceiver, Void result) {
        outcomeReceiver.onResult(result);
    }

    /**
     * Does nothing.
     */
    public static void reserved() {
    }

    public static ViewTranslationRequest.Builder createTranslationRequestBuilder(AutofillId autofillId, long virtualChildId) {
        // The virtual child id picks a child within the view named by the autofill id.
        return new ViewTranslationRequest.Builder(autofillId, virtualChildId);
    }

    public static void setTextValue(ViewTranslationRequest.Builder builder, TranslationRequestValue translationRequestValue) {
        builder.setValue("android:text", translationRequestValue);
    }

    public static void setRenderEffect(RenderNode renderNode, RenderEffect renderEffect) {
        renderNode.setRenderEffect(renderEffect);
    }


}
