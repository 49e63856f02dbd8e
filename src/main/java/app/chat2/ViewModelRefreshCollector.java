/*
 * Flow collector used for several kinds of flow, with the captured mode saying which kind of value
 * arrives. Modes 0 to 2 ignore the value and recompute the view model's input state. Any other
 * mode treats the value as a network result and loads the chat message list from it.
 */
package app.chat2;

import androidx.compose.ui.text.input.TextFieldValue;

import com.lee.composeease.ui.chat.MainViewModel;
import com.lee.composeease.ui.net.CommonResponse;
import com.lee.kt.leeutils.result.NetWorkResult;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ViewModelRefreshCollector implements FlowCollector {
    public final MainViewModel viewModel;
    public final int mode;

    public ViewModelRefreshCollector(MainViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                // The cast rejects anything that is not a TextFieldValue with a
                // ClassCastException; apart from that, the value is not used.
                TextFieldValue textFieldValue = (TextFieldValue) value;
                MainViewModel.updateInputState(this.viewModel);
                return unit;
            case 1:
                MainViewModel.updateInputState(this.viewModel);
                return unit;
            case 2:
                ((Boolean) value).booleanValue();
                MainViewModel.updateInputState(this.viewModel);
                return unit;
            default:
                NetWorkResult netWorkResult = (NetWorkResult) value;
                // Only a Success changes state; any other result leaves chatMessages as it was.
                if (netWorkResult instanceof NetWorkResult.Success) {
                    CommonResponse commonResponse = (CommonResponse) ((NetWorkResult.Success) netWorkResult).getData();
                    MutableStateFlow mutableStateFlow = this.viewModel.chatMessages;
                    List list = (List) commonResponse.getData();
                    // A response with null data clears the list instead of keeping the old
                    // messages: a Success whose data is null sets chatMessages to an empty list.
                    if (list == null) {
                        list = CollectionsKt.emptyList();
                    }
                    mutableStateFlow.setValue(list);
                }
                return unit;
        }
    }
}
