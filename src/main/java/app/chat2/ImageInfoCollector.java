/*
 * Flow collector that gathers compressed images into a list supplied by its creator and pushes
 * each new state into the view model. Every emitted item is a Result unwrapped by
 * resultValueOrNull, so a failed item adds nothing and triggers no update.
 */
package app.chat2;

import com.lee.composeease.ui.chat.MainViewModel;
import com.lee.composeease.ui.mediahandler.CompressedImageInfo;

import java.util.ArrayList;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Adds each compressed image to the shared list and publishes a snapshot of it. A target of 0
 * updates imageResults, and any other value updates videoResults.
 */
public final class ImageInfoCollector implements FlowCollector {
    public final ArrayList images;
    public final MainViewModel viewModel;
    public final int target;

    public ImageInfoCollector(ArrayList images, MainViewModel viewModel, int target) {
        this.target = target;
        this.images = images;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object result, Continuation continuation) {
        switch (this.target) {
            case 0:
                CompressedImageInfo image = (CompressedImageInfo) ResultValueKt.resultValueOrNull(result);
                if (image != null) {
                    this.images.add(image);
                    // toList copies the list, so the published value is a snapshot. After two
                    // successes it holds two images, and a later add does not alter what observers
                    // already received.
                    this.viewModel.getImageResults().setValue(CollectionsKt.toList(this.images));
                }
                return Unit.INSTANCE;
            default:
                CompressedImageInfo frame = (CompressedImageInfo) ResultValueKt.resultValueOrNull(result);
                if (frame != null) {
                    this.images.add(frame);
                    this.viewModel.getVideoResults().setValue(CollectionsKt.toList(this.images));
                }
                return Unit.INSTANCE;
        }
    }
}
