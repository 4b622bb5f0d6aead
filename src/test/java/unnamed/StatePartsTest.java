/*
 * Unit tests for small state classes. Yoga layout nodes write style values into the
 * YogaNative.objects map keyed by native pointer. BaseSavedState round-trips through a Parcel.
 * Emoji presentation is read from a vtable-indexed table. The tests also cover FileKey equality,
 * BooleanValueCallback forwarding and the standard Base64 alphabet constant.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.facebook.yoga.YogaNative;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatePartsTest {

    @Test
    public void layoutNodeWritesEachStyleToItsNativeNode() {
        // Each anonymous subclass gets its own native node, as the last assertion checks.
        YogaNodeBase node = new YogaNodeBase() { };
        node.setDisplay(DisplayValue.NONE);
        node.setOverflow(OverflowValue.SCROLL);
        node.setAlignContent(AlignValue.STRETCH);
        node.setAlignItems(AlignValue.CENTER);
        node.setAlignSelf(AlignValue.FLEX_END);
        node.setFlexDirection(FlexDirectionValue.ROW);
        node.setFlexWrap(FlexWrapValue.WRAP);
        node.setJustifyContent(JustifyValue.SPACE_BETWEEN);
        node.setPositionType(PositionTypeValue.ABSOLUTE);
        // The config map is shared through the static YogaNodeBase.config and is stored in every
        // node's map.
        Map<String, Object> config = YogaNative.objects.get(YogaNodeBase.config.nativePointer);
        // Each setter stores the integer its enum value passes under the style's name.
        assertEquals(Map.of("config", config, "display", 1, "overflow", 2, "alignContent", 4, "alignItems", 2,
                "alignSelf", 3, "flexDirection", 2, "flexWrap", 1, "justifyContent", 3, "positionType", 2),
                YogaNative.objects.get(node.node.nativePointer));
        // The shared config has errata set to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, config.get("errata"));
        assertNotEquals(node.node.nativePointer, new YogaNodeBase() { }.node.nativePointer);
    }

    @Test
    public void savedStateRoundTripsThroughParcel() {
        Bundle inner = new Bundle();
        inner.putInt("k", 7);
        Parcel parcel = Parcel.obtain();
        // Three entries are written in order and read back in the same order: a state wrapping a
        // Bundle, one wrapping EMPTY_STATE, and EMPTY_STATE itself.
        new BaseSavedState(inner) { }.writeToParcel(parcel, 0);
        new BaseSavedState(BaseSavedState.EMPTY_STATE) { }.writeToParcel(parcel, 0);
        parcel.writeParcelable(BaseSavedState.EMPTY_STATE, 0);
        parcel.setDataPosition(0);
        ClassLoader loader = getClass().getClassLoader();
        assertEquals(7, ((Bundle) new BaseSavedState(parcel, loader) { }.superState).getInt("k"));
        // EMPTY_STATE reads back as the same instance, not a copy.
        assertSame(BaseSavedState.EMPTY_STATE, new BaseSavedState(parcel, loader) { }.superState);
        assertSame(BaseSavedState.EMPTY_STATE, parcel.readParcelable(loader));

        // A null super state is rejected.
        assertThrows(IllegalArgumentException.class, () -> new BaseSavedState(null) { });
        Parcel withState = Parcel.obtain();
        withState.writeParcelable(inner, 0);
        withState.setDataPosition(0);
        // CREATOR fails on a parcel holding a real Bundle.
        assertThrows(IllegalStateException.class, () -> BaseSavedState.CREATOR.createFromParcel(withState));
    }

    @Test
    public void emojiPresentationComesFromTheNodesFlagOrFe0f() {
        // A vtable of 4 shorts at 0 (field 1 at offset 5), then the table at 8.
        ByteBuffer bytes = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // The table at 8 holds the int 8, its distance back to the vtable at 0, and field 1 sits
        // at 8 + 5 = 13, where the flag byte 1 goes.
        bytes.putShort(0, (short) 8).putShort(2, (short) 8).putShort(6, (short) 5).putInt(8, 8).put(13, (byte) 1);
        EmojiNode root = new EmojiNode(new EmojiMetadata(new NodeBuffer(bytes, 8)));
        EmojiSequenceMatcher matcher = new EmojiSequenceMatcher(root);
        assertTrue(matcher.isEmojiPresentation());
        // With the flag cleared, only code point U+FE0F still counts as emoji presentation.
        bytes.put(13, (byte) 0);
        assertFalse(matcher.isEmojiPresentation());
        matcher.codePoint = 0xFE0F;
        assertTrue(matcher.isEmojiPresentation());
        // A vtable too short to hold the field counts as false.
        bytes.putShort(0, (short) 6).put(13, (byte) 1);
        matcher.codePoint = 'a';
        assertFalse(matcher.isEmojiPresentation());

        matcher.node = new EmojiNode(null);
        matcher.depth = 3;
        matcher.state = 2;
        // reset() puts the node back to the root and sets depth 0 and state 1.
        matcher.reset();
        assertSame(root, matcher.node);
        assertEquals(0, matcher.depth);
        assertEquals(1, matcher.state);
    }

    @Test
    public void fileKeysMatchByFile() {
        // Keys are equal when their Files are equal.
        Set<FileKey> keys = new HashSet<>(Arrays.asList(new FileKey(new File("/a/b"))));
        assertTrue(keys.contains(new FileKey(new File("/a/b"))));
        assertFalse(keys.contains(new FileKey(new File("/a/c"))));
        // A FileKey never equals a bare File.
        assertNotEquals(new FileKey(new File("/a/b")), new File("/a/b"));
        // A null file only fails when the hash is computed.
        assertThrows(NullPointerException.class, () -> new FileKey(null).hashCode());
    }

    @Test
    public void booleanCallbackPassesTheValueOn() {
        List<Object> got = new ArrayList<>();
        // Each value is passed on as a one-element argument array, null included.
        BooleanValueCallback callback = new BooleanValueCallback(args -> got.addAll(Arrays.asList(args)));
        callback.onReceiveValue(true);
        callback.onReceiveValue(null);
        assertEquals(Arrays.asList(true, null), got);
        // A value that is not a Boolean fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> callback.onReceiveValue("true"));
    }

    @Test
    public void standardAlphabetEncodesValuesInBase64Order() {
        // 48 bytes holding the 6-bit values 0..63 in turn encode to the whole alphabet.
        byte[] packed = new byte[48];
        // Bit b of the 384-bit stream belongs to value b/6 and is taken most significant first;
        // for example, bit 11 is bit 0 of value 1, which is set, so byte 1 gets mask 0x80 >> 3 =
        // 0x10.
        for (int bit = 0; bit < 384; bit++) {
            if ((bit / 6 >> (5 - bit % 6) & 1) != 0) {
                packed[bit / 8] |= (byte) (0x80 >> (bit % 8));
            }
        }
        // java.util.Base64 encodes each 6-bit value as its alphabet letter, so the output is the
        // alphabet in order.
        assertArrayEquals(Base64.getEncoder().encode(packed), Base64Constants.STANDARD_ALPHABET);
    }
}
