// EditingBuffer keeps its editing members internal to Compose ui-text; they are reached here as in ui-text.
@file:Suppress("INVISIBLE_REFERENCE")

package editor.command

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.EditingBuffer
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Checks two composing commands on an EditingBuffer that starts with "world", 6..11, selected.
 */
class ComposingCommandsTest {
    @Test
    fun composingTextReplacesTheSelectionAndTheRegionCommandMovesTheComposition() {
        val buffer = EditingBuffer(AnnotatedString("hello world"), TextRange(6, 11))

        // "there" replaces the selected "world" and becomes the composition 6..11; a new cursor
        // position of 1 puts the cursor just after it, at 11.
        SetComposingTextCommand("there", 1).applyTo(buffer)
        assertEquals("hello there", buffer.toString())
        assertEquals(6, buffer.compositionStart)
        assertEquals(11, buffer.compositionEnd)
        assertEquals(11, buffer.cursor)

        // Start and end given in reverse, 8 then 2, still yield the region 2..8, and the text is
        // left unchanged.
        SetComposingRegionCommand(8, 2).applyTo(buffer)
        assertEquals("hello there", buffer.toString())
        assertEquals(2, buffer.compositionStart)
        assertEquals(8, buffer.compositionEnd)
    }
}
