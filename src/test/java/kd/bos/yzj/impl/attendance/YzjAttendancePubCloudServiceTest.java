/*
 * Checks getClockInList against five seeded clock-ins: filtering by a comma-separated list of
 * openIds and a date span, paging with explicit arguments, and the sync-mode gate. Each service is
 * built from the host parameters plus the read key. Dates are parsed in the JVM's default time
 * zone.
 */
package kd.bos.yzj.impl.attendance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.yzj.Host;
import kd.bos.yzj.RemoteTest;

/** Job 32: clock-ins, from the remote stand-in's seeded clock-ins. */
class YzjAttendancePubCloudServiceTest extends RemoteTest {

    /**
     * Five seeded clock-ins. The last one, "a" at 2026-11-30 23:59:59, falls one second before the
     * narrow span, and "c" is never asked for.
     */
    YzjAttendancePubCloudServiceTest() {
        settings.clockIns.add(Map.of("openId", "a", "clockInTime", "2026-12-01 09:00:00"));
        settings.clockIns.add(Map.of("openId", "b", "clockInTime", "2026-12-02 09:00:00"));
        settings.clockIns.add(Map.of("openId", "c", "clockInTime", "2026-12-02 09:30:00"));
        settings.clockIns.add(Map.of("openId", "a", "clockInTime", "2026-12-09 09:00:00"));
        settings.clockIns.add(Map.of("openId", "a", "clockInTime", "2026-11-30 23:59:59"));
    }

    private YzjAttendancePubCloudService service(String syncMode) {
        Map<String, Object> parameters = Host.parameters(remote, syncMode);
        parameters.put("readkey", Host.READ_KEY);
        return new YzjAttendancePubCloudService(Host.config(parameters));
    }

    @Test
    void clockInsOfThosePersonsInsideTheSpan() throws ParseException {
        YzjAttendancePubCloudService service = service("2");
        // Only two rows match "a,b" from 12-01 to 12-08: a at 12-01 09:00 and b at 12-02 09:00. c
        // is dropped by person; a's 12-09 and 11-30 rows are dropped by date.
        List<Map<String, Object>> clockIns = service.getClockInList("a,b", date("2026-12-01 00:00:00"), date("2026-12-08 23:59:59"));
        assertEquals(2, clockIns.size());
        assertEquals("2026-12-01 09:00:00", clockIns.get(0).get("clockInTime"));
        assertEquals("b", clockIns.get(1).get("openId"));

        // Over the wide span, "a,b" match four rows in seeding order: 12-01, 12-02, 12-09, 11-30.
        // With 2 and 2 as paging arguments, the second pair comes back, starting with a at 12-09.
        List<Map<String, Object>> page = service.getClockInList("a,b", date("2026-11-01 00:00:00"), date("2026-12-31 00:00:00"), 2, 2, null);
        assertEquals(2, page.size());
        assertEquals("2026-12-09 09:00:00", page.get(0).get("clockInTime"));

        // An empty person list gives an empty result, not every person's clock-ins.
        assertTrue(service.getClockInList("", date("2026-11-01 00:00:00"), date("2026-12-31 00:00:00")).isEmpty());
    }

    @Test
    void onlySyncModeTwoReadsClockIns() throws ParseException {
        // With sync mode "3", the same read returns nothing, even though "a" has clock-ins in that
        // span.
        assertTrue(service("3").getClockInList("a", date("2026-11-01 00:00:00"), date("2026-12-31 00:00:00")).isEmpty());
    }

    /**
     * A text that does not fit the pattern throws ParseException, which fails the test.
     */
    private static Date date(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }
}
