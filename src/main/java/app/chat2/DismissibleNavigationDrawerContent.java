package app.chat2;

import androidx.compose.material3.DrawerState;
import androidx.compose.material3.NavigationDrawerKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Composable content that builds a DismissibleNavigationDrawer from the captured drawer state,
 * flows and callbacks.
 */
public final class DismissibleNavigationDrawerContent implements Function2 {
    public final Function2 $drawerContent;
    public final DrawerState $drawerState;
    public final StateFlow $drawerValues;
    public final float $drawerWidth;
    public final CoroutineScope $scope;
    public final StateFlow $drawerItems;
    public final StateFlow $selectedItem;
    public final Function0 $onCloseDrawer;
    public final Function1 $onItemSelected;
    public final Function0 $onOpenDrawer;
    public final String $title;

    public DismissibleNavigationDrawerContent(DrawerState drawerState, float f, String str, StateFlow stateFlow, StateFlow stateFlow2, StateFlow stateFlow3, Function0 function0, Function1 function1, Function0 function02, Function2 function2, CoroutineScope coroutineScope) {
        this.$drawerState = drawerState;
        this.$drawerWidth = f;
        this.$title = str;
        this.$drawerItems = stateFlow;
        this.$drawerValues = stateFlow2;
        this.$selectedItem = stateFlow3;
        this.$onCloseDrawer = function0;
        this.$onItemSelected = function1;
        this.$onOpenDrawer = function02;
        this.$drawerContent = function2;
        this.$scope = coroutineScope;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // The body is skipped only when the changed flags report no change and the composer allows
        // skipping. Otherwise the drawer is emitted again.
        if (((i & 11) ^ 2) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The two rememberComposableLambda keys must stay distinct and stable so each
            // remembered lambda stays matched across recompositions. NavigationDrawerContent fills
            // the drawer sheet and DrawerScrimOverlay fills the main content. The same drawerState
            // drives both, and true enables the drawer gestures.
            NavigationDrawerKt.DismissibleNavigationDrawer((Function2) ComposableLambdaKt.rememberComposableLambda(-2111166765, true, (Function2<Composer, Integer, Unit>) (c, n) -> { NavigationDrawerContentKt.NavigationDrawerContent(this.$drawerWidth, this.$drawerState, this.$title, this.$drawerItems, this.$drawerValues, this.$selectedItem, this.$onCloseDrawer, this.$onItemSelected, this.$onOpenDrawer, c, 0); return Unit.INSTANCE; }, composer, 54), null, this.$drawerState, true, (Function2) ComposableLambdaKt.rememberComposableLambda(-1014086321, true, (Function2<Composer, Integer, Unit>) (c, n) -> { new DrawerScrimOverlay(this.$drawerContent, this.$drawerState, this.$scope).invoke(c, 0); return Unit.INSTANCE; }, composer, 54), composer, 27654, 2);
        }
    }
}
