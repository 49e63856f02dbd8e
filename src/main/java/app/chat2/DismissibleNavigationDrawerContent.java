/*
 * Composable body that builds a dismissible navigation drawer from the state and callbacks
 * captured at construction. The drawer panel is NavigationDrawerContent, which gets the width,
 * drawer state, selected session, the three state flows and the click callbacks. The main area is
 * DrawerScrimOverlay, which wraps the caller's content with the same drawer state and coroutine
 * scope. The boxed invoke only unboxes the change flags and hands them to the typed invoke.
 */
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

public final class DismissibleNavigationDrawerContent implements Function2 {
    public final Function2 content;
    public final DrawerState drawerState;
    public final StateFlow isLoading;
    public final float drawerWidth;
    public final CoroutineScope scope;
    public final StateFlow sessionListState;
    public final StateFlow selectedSessionTitle;
    public final Function0 onSettingsClicked;
    public final Function1 onChatClicked;
    public final Function0 onNewChatClicked;
    public final String selectedSessionId;

    /**
     * Arguments are only stored here; none of the flows or callbacks is touched until invoke runs.
     */
    public DismissibleNavigationDrawerContent(DrawerState drawerState, float drawerWidth, String selectedSessionId, StateFlow sessionListState, StateFlow isLoading, StateFlow selectedSessionTitle, Function0 onSettingsClicked, Function1 onChatClicked, Function0 onNewChatClicked, Function2 content, CoroutineScope scope) {
        this.drawerState = drawerState;
        this.drawerWidth = drawerWidth;
        this.selectedSessionId = selectedSessionId;
        this.sessionListState = sessionListState;
        this.isLoading = isLoading;
        this.selectedSessionTitle = selectedSessionTitle;
        this.onSettingsClicked = onSettingsClicked;
        this.onChatClicked = onChatClicked;
        this.onNewChatClicked = onNewChatClicked;
        this.content = content;
        this.scope = scope;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int changed) {
        // Skips only when the flags masked with 11 equal exactly 2 and the composer allows
        // skipping. Changed 2 gives 2 xor 2 = 0 and may skip, while changed 3 gives 1 and always
        // recomposes.
        if (((changed & 11) ^ 2) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Following DismissibleNavigationDrawer's parameter order, null is the modifier and
            // true enables gestures. The two remembered lambdas are the drawer panel and the main
            // content, and each child is called with change flags 0.
            NavigationDrawerKt.DismissibleNavigationDrawer((Function2) ComposableLambdaKt.rememberComposableLambda(-2111166765, true, (Function2<Composer, Integer, Unit>) (c, n) -> { NavigationDrawerContentKt.NavigationDrawerContent(this.drawerWidth, this.drawerState, this.selectedSessionId, this.sessionListState, this.isLoading, this.selectedSessionTitle, this.onSettingsClicked, this.onChatClicked, this.onNewChatClicked, c, 0); return Unit.INSTANCE; }, composer, 54), null, this.drawerState, true, (Function2) ComposableLambdaKt.rememberComposableLambda(-1014086321, true, (Function2<Composer, Integer, Unit>) (c, n) -> { new DrawerScrimOverlay(this.content, this.drawerState, this.scope).invoke(c, 0); return Unit.INSTANCE; }, composer, 54), composer, 27654, 2);
        }
    }
}
