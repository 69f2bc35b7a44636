/*
 * Checks that YzjUtils converts phone numbers both ways between the "code-number" form and the
 * plus-prefixed form, keeps numbers already in the target form, and turns blank or null input into
 * an empty string.
 */
package kd.bos.yzj.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 6: phone formats between the host and the remote service. */
class YzjUtilsTest {

    @Test
    void globalPhonesGainOrLoseThePlus() {
        assertEquals("+86-13800000000", YzjUtils.formatToYzjPhone("86-13800000000"));
        assertEquals("+86-13800000000", YzjUtils.formatToYzjPhone("+86-13800000000"));
        assertEquals("13800000000", YzjUtils.formatToYzjPhone("13800000000"));
        assertEquals("", YzjUtils.formatToYzjPhone(" "));

        assertEquals("86-13800000000", YzjUtils.formatToCosmicPhone("+86-13800000000"));
        assertEquals("86-13800000000", YzjUtils.formatToCosmicPhone("86-13800000000"));
        // A number with no hyphen after the country code keeps its plus here, so only the
        // "+code-number" form loses it.
        assertEquals("+8613800000000", YzjUtils.formatToCosmicPhone("+8613800000000"));
        assertEquals("", YzjUtils.formatToCosmicPhone(null));
    }
}
