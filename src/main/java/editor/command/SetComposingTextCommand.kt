// EditingBuffer keeps its editing members internal to Compose ui-text; they are reached here as in ui-text.
@file:Suppress("INVISIBLE_REFERENCE")

package editor.command

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditingBuffer

/**
 * Wrapper around a command from the input method.
 */
internal class SetComposingTextCommand(
    /**
     * The composition text.
     */
    private val annotatedString: AnnotatedString,

    /**
     * Cursor position specified by a user.
     */
    val newCursorPosition: Int
) : EditCommand {

    constructor(
        text: String,
        newCursorPosition: Int
    ) : this(AnnotatedString(text), newCursorPosition)

    /**
     * The composition text.
     */
    val text: String
        get() = annotatedString.text

    override fun applyTo(buffer: EditingBuffer) {
        val wasComposing = buffer.hasComposition()

        // cursor at which the composition should be started.
        // the position is given before editing which is the beginning of composition text.
        val compositionStartOriginal: Int

        // The text replaces the current composition if there is one, otherwise the selection;
        // either way the new composition begins where the replaced range began.
        if (wasComposing) {
            compositionStartOriginal = buffer.compositionStart

            buffer.replace(
                buffer.compositionStart,
                buffer.compositionEnd,
                text
            )

            // Empty text leaves no composition behind.
            if (text.isNotEmpty()) {
                buffer.setComposition(
                    compositionStartOriginal,
                    compositionStartOriginal + text.length
                )
            }
        } else {
            compositionStartOriginal = buffer.selectionStart
            buffer.replace(
                buffer.selectionStart,
                buffer.selectionEnd,
                text
            )

            if (text.isNotEmpty()) {
                buffer.setComposition(
                    compositionStartOriginal,
                    compositionStartOriginal + text.length
                )
            }
        }

        // convert a new cursor position relative to the buffer.
        // Positive positions count from one before the current cursor; zero or negative ones also
        // step back over the text. With cursor 8 and text "abc": 1 gives 8, 0 gives 5, -2 gives 3,
        // then the result is clamped to the buffer.
        val bufferCursorCurrent = buffer.cursor + newCursorPosition
        buffer.cursor = (
            if (newCursorPosition > 0) {
                bufferCursorCurrent - 1
            } else {
                bufferCursorCurrent - text.length
            }
            ).coerceIn(0, buffer.length)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetComposingTextCommand) return false

        // Only the plain text is compared, so commands differing just in annotations are equal and
        // hash alike.
        if (text != other.text) return false
        if (newCursorPosition != other.newCursorPosition) return false
        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + newCursorPosition
        return result
    }

    override fun toString(): String {
        return "SetComposingTextCommand(text='$text', newCursorPosition=$newCursorPosition)"
    }
}
