// EditingBuffer keeps its editing members internal to Compose ui-text; they are reached here as in ui-text.
@file:Suppress("INVISIBLE_REFERENCE")

package editor.command

import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditingBuffer

/**
 * Wrapper around a command from the input method.
 */
internal class SetComposingRegionCommand(
    /** The character index in the text where the composing region should begin. */
    private val start: Int,
    /** The character index in the text where the composing region should end. */
    private val end: Int
) : EditCommand {
    override fun applyTo(buffer: EditingBuffer) {
        // Any existing composition is committed first (its text stays), so an empty or collapsed
        // region leaves the buffer with no composition.
        if (buffer.hasComposition()) {
            buffer.commitComposition()
        }

        // Out-of-range indices are clamped to the buffer, e.g. (-3, 100) on a 10-character buffer
        // becomes (0, 10).
        val clampedStart = start.coerceIn(0, buffer.length)
        val clampedEnd = end.coerceIn(0, buffer.length)
        if (clampedStart != clampedEnd) {
            // Reversed indices are accepted: (7, 2) composes characters 2 until 7.
            if (clampedStart < clampedEnd) {
                buffer.setComposition(clampedStart, clampedEnd)
            } else {
                buffer.setComposition(clampedEnd, clampedStart)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetComposingRegionCommand) return false

        if (start != other.start) return false
        return end == other.end
    }

    override fun hashCode(): Int {
        var result = start
        result = 31 * result + end
        return result
    }

    override fun toString(): String {
        return "SetComposingRegionCommand(start=$start, end=$end)"
    }
}
