package com.lee.composeease

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.chat2.MultiActionLambda
import com.lee.composeease.testing.BackendRule
import com.lee.composeease.ui.chat.fragment.SendButtonState
import com.lee.composeease.ui.local.TokenManager
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.net.RetrofitClient
import com.lee.composeease.ui.user.entity.UserRequest
import java.net.InetSocketAddress
import java.net.Proxy
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import com.lee.composeease.ui.signin.SignInActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lee.composeease.markdown.EnhancedMarkdownRendererMarkwonPlugin
import com.lee.composeease.ui.markdown.CopyContentsSpan
import com.lee.composeease.ui.net.ChatNetworkClient
import com.lee.composeease.ui.net.SSEEvent
import com.lee.composeease.ui.net.SseParser
import io.noties.markwon.Markwon
import io.noties.markwon.core.spans.CodeBlockSpan
import io.noties.markwon.ext.tables.TableRowSpan
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The chat screen as MainActivity shows it to a signed-in user, against the backend stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatScreenTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // This has to run before any OkHttp client is built, because clients read the trust
            // store when they are built.
            BackendRule.start()
            // One request first, alone: the stand-in's TLS is set up before the app's first requests come in together.
            val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", System.getProperty("https.proxyPort").toInt()))
            OkHttpClient.Builder().proxy(proxy).build().newCall(Request.Builder().url("https://api.app.example/").build())
                .execute().close()
        }
    }

    /**
     * This rule is not annotated itself; it runs as the innermost part of the chain below, after
     * the sign-in.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /** A new user signs in through the app's own API client (as the sign-in screen does) before the screen starts. */
    @get:Rule
    val rules: TestRule = RuleChain.outerRule(BackendRule()).around { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // A short name, so the drawer's user row leaves room for its button on the small screen.
                signIn("c${System.nanoTime() % 1_000_000}@example.com")
                // Running base here starts the Compose rule and the test, with the user and tokens
                // already stored.
                base.evaluate()
            }
        }
    }.around(compose)

    private fun signIn(email: String) = runBlocking {
        val api = RetrofitClient.getInstance().service()
        val verify = api.signIn(UserRequest(email = email, password = "secret123")).data!!.verify!!
        val request = UserRequest(email = email, password = "secret123", safeCode = verify.safeCode,
            verificationCode = BackendRule.mailedCode(email))
        val signedIn = api.verifyEmail(request).data!!.user!!
        UserManager.saveUser(signedIn.user)
        TokenManager.saveTokens(signedIn.accessToken, signedIn.refreshToken)
    }

    /**
     * This is read on every access, so it always gives the view model of the activity that is
     * running now.
     */
    private val viewModel get() = compose.activity.mainViewModel.value

    /**
     * Matches a substring of any node's text and fails if none appears within 10 seconds.
     */
    private fun waitFor(text: String) = compose.waitUntilAtLeastOneExists(hasText(text, substring = true), 10_000)

    /**
     * The content description ties the match to the message field, so other text fields do not
     * match.
     */
    private fun input(): SemanticsNodeInteraction = compose.onNode(hasSetTextAction() and hasContentDescription("输入消息"))

    @Test
    fun opensInAFreshEmptySessionWithTheWelcomeBannerAndTheNewChatTitle() {
        waitFor("Deep-Vision")
        // The session list loads asynchronously, so the test waits for it before reading the
        // current session.
        compose.waitUntil(10_000) { viewModel.sessionsState.value.isNotEmpty() }
        val session = viewModel.currentSessionState.value!!
        assertTrue(session.empty)
        assertEquals(listOf(session.sessionId), viewModel.sessionsState.value.map { it.sessionId })
        assertTrue(viewModel.chatMessagesState.value.isEmpty())
        // The top bar (on screen, unlike the closed drawer's row) shows the "new chat" string.
        assertTrue(compose.onAllNodes(hasText("新对话")).fetchSemanticsNodes().any { it.boundsInRoot.left >= 0f })
    }

    @Test
    fun typingFillsTheSendButtonAndTheInputBarActionsAnswer() {
        waitFor("Deep-Vision")
        assertEquals(SendButtonState.EMPTY, viewModel.sendButtonStateFlow.value)
        input().performTextInput("hi")
        compose.waitUntil(5_000) { viewModel.sendButtonStateFlow.value == SendButtonState.FILLED }
        input().performTextClearance()
        compose.waitUntil(5_000) { viewModel.sendButtonStateFlow.value == SendButtonState.EMPTY }
        // Typed and deleted within the 300 ms feedback, the button settles back to its size.
        val size = compose.onNodeWithContentDescription("Send").fetchSemanticsNode().boundsInRoot.size
        // With the clock held, the text is typed, cleared 100 ms later (inside the 300 ms
        // feedback), and then 1000 ms are let pass, so the button must come back to its first
        // size.
        compose.mainClock.autoAdvance = false
        input().performTextInput("x")
        compose.mainClock.advanceTimeBy(100)
        input().performTextClearance()
        compose.mainClock.advanceTimeBy(1_000)
        compose.mainClock.autoAdvance = true
        assertEquals(size, compose.onNodeWithContentDescription("Send").fetchSemanticsNode().boundsInRoot.size)

        // The emoji panel adds a tapped emoji after the text.
        input().performTextInput("ok")
        compose.onNodeWithContentDescription("表情").performClick()
        compose.onNodeWithText("😀").performClick()
        compose.waitUntil(5_000) { viewModel.inputTextState.value.text == "ok😀" }
        // Text put in over a selection made backwards replaces that selection.
        var inserted: TextFieldValue? = null
        // TextRange(2, 1) selects "b" backwards in "abc"; putting in "XY" replaces it, giving
        // "aXYc".
        MultiActionLambda({ value: TextFieldValue -> inserted = value }, mutableStateOf(TextFieldValue("abc", TextRange(2, 1))), 3)("XY")
        assertEquals("aXYc", inserted!!.text)
        // The sticker tab has no feature yet: it says so, and CLOSE goes back to the emojis.
        compose.onNodeWithText("贴纸").performClick()
        compose.onNodeWithText("Functionality not available 🙈").assertExists()
        compose.onNodeWithText("CLOSE").performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Functionality not available 🙈")).fetchSemanticsNodes().isEmpty() }

        // These buttons only show a toast, so the latest toast text is what they are checked by.
        compose.onNodeWithText("DeepSeek(R1)").performClick()
        assertEquals("已经是满血版DeepSeek-R1了", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithContentDescription("一键清屏").performClick()
        assertEquals("稍后推出: 一键清屏，继续聊", ShadowToast.getTextOfLatestToast())
    }

    /** The drawer is open when its "New Chat" button lies on screen. */
    private fun drawerOpen() = compose.onNodeWithText("New Chat").fetchSemanticsNode().boundsInRoot.left >= 0f

    private fun openDrawer() {
        compose.onNodeWithContentDescription("菜单").performClick()
        compose.waitUntil(5_000) { drawerOpen() }
    }

    @Test
    fun theDrawerListsOpensAndStartsSessions() {
        waitFor("Deep-Vision")
        compose.waitUntil(10_000) { viewModel.sessionsState.value.isNotEmpty() }
        val first = viewModel.currentSessionState.value!!.sessionId
        // Still in the fresh empty session: the stand-in hands back the same one, so the app says so.
        openDrawer()
        compose.onNodeWithText("New Chat").performClick()
        // The drawer closes as well, so the wait needs both the closed drawer and the toast.
        compose.waitUntil(5_000) { !drawerOpen() && ShadowToast.getTextOfLatestToast() == "已经在新对话中" }
        assertEquals(first, viewModel.currentSessionState.value!!.sessionId)

        send("hello there")
        // waitForIdle inside the condition lets recomposition and the stream's work catch up
        // before each check; the session takes its title from the first message.
        compose.waitUntil(20_000) {
            compose.waitForIdle(); viewModel.sessionTitleState.value == "hello there" && viewModel.sendButtonStateFlow.value == SendButtonState.EMPTY
        }
        openDrawer()
        compose.onNodeWithText("New Chat").performClick()
        // A second session appears with no messages, and the drawer closes.
        compose.waitUntil(10_000) { !drawerOpen() && viewModel.sessionsState.value.size == 2 && viewModel.chatMessagesState.value.isEmpty() }
        assertTrue(viewModel.currentSessionState.value!!.sessionId != first)

        // The named session opens with its messages, and the drawer closes.
        openDrawer()
        compose.onNodeWithText("hello there").performClick()
        // Two messages: the question sent earlier and its answer.
        compose.waitUntil(10_000) { !drawerOpen() && viewModel.chatMessagesState.value.size == 2 }
        assertEquals(first, viewModel.currentSessionState.value!!.sessionId)

        // A tap on the scrim beside the drawer closes it.
        openDrawer()
        // The click is 5 px from the root's right edge, beside the open drawer.
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(Offset(right - 5f, centerY)) }
        compose.waitUntil(5_000) { !drawerOpen() }
    }

    @Test
    fun signingOutFromTheDrawerReturnsToSignIn() {
        waitFor("Deep-Vision")
        openDrawer()
        compose.onNodeWithContentDescription("More options").performClick()
        // The sign-out runs from the user row's button; the wait ends when no user is stored.
        compose.waitUntil(5_000) { compose.waitForIdle(); UserManager.getCurrentUser() == null }
        val next = shadowOf(compose.activity).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, next.component!!.className)
        // Both flags and only these two: the sign-in screen starts a new task that replaces the
        // old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        // Launched again, the app stays on sign-in.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        assertFalse(signIn.isFinishing)
        assertEquals(null, shadowOf(signIn).nextStartedActivity)
    }

    private fun send(text: String) {
        input().performTextInput(text)
        // Waiting for FILLED makes sure the text has reached the view model before Send is tapped.
        compose.waitUntil(5_000) { viewModel.sendButtonStateFlow.value == SendButtonState.FILLED }
        compose.onNodeWithContentDescription("Send").performClick()
    }

    /**
     * Answers are the messages that are not the user's own.
     */
    private fun answers() = viewModel.chatMessagesState.value.filter { !it.isUserMessage }

    /** The texts of the Markdown views (answers are TextViews inside the Compose tree). */
    private fun markdownViews(view: View = compose.activity.window.decorView): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { markdownViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun sendingStreamsTheAnswerInStagesAndNamesTheSession() {
        waitFor("Deep-Vision")
        compose.waitUntil(10_000) { viewModel.currentSessionState.value != null }
        send("hello there")
        // Streaming has begun by the time the button reaches STREAMING, and the input is cleared
        // after the send.
        compose.waitUntil(10_000) { compose.waitForIdle(); viewModel.sendButtonStateFlow.value == SendButtonState.STREAMING }
        waitFor("hello there")
        assertEquals("", viewModel.inputTextState.value.text)
        // The reasoning section's button shows while the answer streams.
        waitFor("深度思考")
        compose.waitUntil(20_000) { viewModel.sendButtonStateFlow.value == SendButtonState.EMPTY }
        val answer = answers().single().textMessage!!
        assertTrue(answer.content.startsWith("## Reply to your message"))
        assertTrue(answer.reasoning!!.startsWith("The user wrote \"hello there\""))
        assertEquals("hello there", viewModel.sessionTitleState.value)
        assertEquals(false, viewModel.currentSessionState.value!!.empty)
        compose.waitUntil(5_000) { markdownViews().any { "Reply to your message" in it.text } }
        // The rendered answer can be selected and copied as text.
        assertTrue(markdownViews().first { "Reply to your message" in it.text }.isTextSelectable)

        // At the end of the list there is no jump button; scrolled back up, it shows.
        val jump = hasText("回到底部")
        assertTrue(compose.onAllNodes(jump, useUnmergedTree = true).fetchSemanticsNodes().isEmpty())
        // Dragging down from y 140 to y 380 over 300 ms scrolls the list back toward its start.
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { swipe(Offset(centerX, 140f), Offset(centerX, 380f), 300) }
        compose.onNode(jump, useUnmergedTree = true).assertExists()
        // Tapped, it brings the list back to the end and goes.
        compose.onNode(jump, useUnmergedTree = true).performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(jump, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aQuestionTheModelRefusesShowsTheStreamErrorOnTheAnswer() {
        waitFor("Deep-Vision")
        compose.waitUntil(10_000) { viewModel.currentSessionState.value != null }
        send("a".repeat(2001))
        waitFor("the question is too long: 2001 characters")
        compose.waitUntil(5_000) { viewModel.sendButtonStateFlow.value == SendButtonState.EMPTY }
        assertTrue(viewModel.getOrCreateStreamingState(answers().single().messageId).hasError)
        // An error event's name ends with it: later plain data on the same stream is data again.
        val parser = SseParser(ChatNetworkClient())
        // The blank line closes each event. After the error event, the next event has only data,
        // so it parses as Data with empty other fields.
        assertTrue(listOf("event: error", "data: refused", "").map(parser::parseLine).last() is SSEEvent.Error)
        assertEquals(SSEEvent.Data("next", "", ""), listOf("data: next", "").map(parser::parseLine).last())
    }

    @Test
    fun stopEndsTheStreamWithWhatArrived() {
        waitFor("Deep-Vision")
        compose.waitUntil(10_000) { viewModel.currentSessionState.value != null }
        send("please write a long answer about streams")
        // The stop is tapped only once an answer exists and is still streaming.
        compose.waitUntil(10_000) { compose.waitForIdle(); answers().isNotEmpty() && viewModel.sendButtonStateFlow.value == SendButtonState.STREAMING }
        compose.onNodeWithContentDescription("Stop").performClick()
        compose.waitUntil(5_000) { viewModel.sendButtonStateFlow.value == SendButtonState.EMPTY }
        val state = viewModel.getOrCreateStreamingState(answers().single().messageId)
        assertFalse(state.isStreaming)
        // The wait gives any late chunks time to arrive. The table row that a full answer would
        // hold must still be missing, so nothing was added after the stop.
        Thread.sleep(500)
        assertFalse(state.finalContent.contains("| Frames |"))
    }

    @Test
    fun theReasoningFoldsOutAndTheCodeOfAnAnswerCopies() {
        waitFor("Deep-Vision")
        compose.waitUntil(10_000) { viewModel.currentSessionState.value != null }
        send("show me code")
        // The list is waited on until the answer holds the code.
        compose.waitUntil(20_000) { compose.waitForIdle(); answers().singleOrNull()?.textMessage?.content?.contains("fun main()") == true }
        // The list follows the end of the long answer: scroll back up to its reasoning button.
        compose.onNodeWithText("深度思考").performScrollTo().performClick()
        waitFor("Code is asked for")
        // A tap on the reasoning text folds it back, so it leaves the tree.
        compose.onNodeWithText("Code is asked for", substring = true).performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Code is asked for", substring = true)).fetchSemanticsNodes().isEmpty() }

        compose.waitUntil(5_000) { markdownViews().any { "fun main()" in it.text } }
        val view = markdownViews().first { "fun main()" in it.text }
        val text = view.text as Spanned
        // The same answer also holds a table, shown by its row spans.
        assertTrue(text.getSpans(0, text.length, TableRowSpan::class.java).isNotEmpty())
        // The code block carries exactly one copy span, and clicking it puts the code on the
        // clipboard and shows a toast.
        text.getSpans(0, text.length, CopyContentsSpan::class.java).single().onClick(view)
        val clipboard = compose.activity.getSystemService(ClipboardManager::class.java)!!
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("fun main()"))
        assertEquals("代码已复制到剪贴板", ShadowToast.getTextOfLatestToast())
        // Text before a fenced block keeps its style: the block's code span starts at the block.
        val rendered = Markwon.builder(compose.activity).usePlugin(EnhancedMarkdownRendererMarkwonPlugin()).build().toMarkdown("Intro\n\n```\ncode\n```")
        // The code span starts where "code" starts, not at 0, so "Intro" is outside it.
        assertEquals(rendered.indexOf("code"), rendered.getSpanStart(rendered.getSpans(0, rendered.length, CodeBlockSpan::class.java).single()))
    }
}
