/*
 * Feeds a RetransmissionMetrics tracker with sent and received messages between two two-byte
 * addresses and watches the timeout for the PHONE/NODE pair, which starts at 10000. Only a tracked
 * request opcode, answered by its status opcode on the same address pair, yields a round-trip
 * sample. Each failed match is checked by the timeout staying at 10000.
 */
package mesh.metrics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeshRetransmissionMetricsTest {
    private static final byte[] PHONE = {0x00, 0x01};
    private static final byte[] NODE = {0x00, 0x09};

    @Test
    public void onlyATrackedRequestAnsweredOnItsPairGivesOneSample() {
        RetransmissionMetrics metrics = new RetransmissionMetrics();
        RetransmissionMetrics.MessageTracker tracker = metrics.getTracker();

        // an untracked opcode leaves nothing to answer
        tracker.onMessageSent(PHONE, NODE, 0x8201, new byte[0]);
        tracker.onMessageReceived(PHONE, NODE, 0x8204, new byte[0], 5, 1);
        assertEquals(10000, metrics.getRetransmissionTimeout(PHONE, NODE));

        // subscription add (0x801B) is answered by the status opcode as the transport reads it
        tracker.onMessageSent(PHONE, NODE, 0x801B, new byte[0]);
        // -32737 is 0x801F read as a signed 16-bit value (32799 − 65536); here source and
        // destination are swapped, so it does not match.
        tracker.onMessageReceived(NODE, PHONE, -32737, new byte[0], 5, 1);
        assertEquals(10000, metrics.getRetransmissionTimeout(PHONE, NODE));
        // 0x801F as a positive int is not the form the reply is matched on, so nothing changes.
        tracker.onMessageReceived(PHONE, NODE, 0x801F, new byte[0], 5, 1);
        assertEquals(10000, metrics.getRetransmissionTimeout(PHONE, NODE));
        tracker.onMessageReceived(PHONE, NODE, -32737, new byte[0], 5, 1);
        // One near-zero sample: by the arithmetic in the provision test, 10000 smooths to 8000,
        // and 8000 × 1.3 = 10400, within 10.
        assertEquals(10400, metrics.getRetransmissionTimeout(PHONE, NODE), 10);

        // a duplicate reply finds no pending request
        int afterOne = metrics.getRetransmissionTimeout(PHONE, NODE);
        // The pending request was used up by the first reply, so a repeat leaves the timeout as it
        // was.
        tracker.onMessageReceived(PHONE, NODE, -32737, new byte[0], 5, 1);
        assertEquals(afterOne, metrics.getRetransmissionTimeout(PHONE, NODE));
    }
}
