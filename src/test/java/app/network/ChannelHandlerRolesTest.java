/*
 * Checks that the kind number given to ChannelHandler picks its role: answering key-event replies,
 * matching views by class, routing subtitle cues, building track selections, turning FLAC seek
 * times into sample numbers, and building item mappings. Each test builds a handler of one kind
 * around a single target and reads back what that target received.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;

import b1.k;

import e1.b_2;

import io.flutter.embedding.android.KeyboardManager;

import java.util.List;

import l0.K_2;
import l0.v0_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerRolesTest {
  /**
   * The responder sits two kind 2 handlers deep. The array slot records what the responder was
   * told, and it stays null if the responder is never called.
   */
  private static Boolean replyTo(Object reply) {
    Boolean[] handled = new Boolean[1];
    KeyboardManager.Responder.OnKeyEventHandledCallback responder = canHandle -> handled[0] = canHandle;
    new ChannelHandler(2, new ChannelHandler(2, responder)).reply(reply);
    return handled[0];
  }

  @Test
  public void keyEventReplyTellsResponderWhetherHandled() throws Exception {
    assertEquals(Boolean.TRUE, replyTo(new JSONObject("{\"handled\": true}")));
  }

  @Test
  public void keyEventReplyWithoutAnswerCountsAsUnhandled() throws Exception {
    // A null reply and a reply lacking a handled key both reach the responder as false, never as
    // null.
    assertEquals(Boolean.FALSE, replyTo(null));
    assertEquals(Boolean.FALSE, replyTo(new JSONObject("{\"other\": true}")));
  }

  @Test
  public void viewMatchesOnlyListedTypes() {
    // Only an instance of a listed class passes. A plain View is not a TextView, and an empty
    // class array rejects everything.
    ChannelHandler matcher = new ChannelHandler(3, new Class[] {TextView.class});
    assertTrue(matcher.run(new TextView(RuntimeEnvironment.getApplication())));
    assertFalse(matcher.run(new View(RuntimeEnvironment.getApplication())));
    assertFalse(new ChannelHandler(3, new Class[0]).run(new TextView(RuntimeEnvironment.getApplication())));
  }

  @Test
  public void cuesGoToSubtitleExtractorForKindSixElseToOutput() {
    CuesWithTiming cues = new CuesWithTiming();
    SubtitleExtractor extractor = new SubtitleExtractor();
    // Kind 6 hands the cues object itself to the extractor; kind 5 hands it to its held target
    // instead.
    new ChannelHandler(6, extractor).accept(cues);
    assertSame(cues, extractor.cues);
    K_2 output = new K_2();
    new ChannelHandler(5, output).accept(cues);
    assertSame(cues, output.cues);
  }

  @Test
  public void trackSelectionUsesHeldParametersAndFactory() {
    DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.Parameters();
    TrackGroup group = new TrackGroup();
    int[] supports = {4, 3};
    // The returned list holds the held parameters first, then the group index, the group and the
    // supports array, in that order.
    List infos = new ChannelHandler(4, parameters).create(1, group, supports);
    assertSame(parameters, infos.get(0));
    assertEquals(1, infos.get(1));
    assertSame(group, infos.get(2));
    assertArrayEquals(supports, (int[]) infos.get(3));
    ExoTrackSelection.Definition definition = new ExoTrackSelection.Definition();
    // When it holds a factory, kind 4 builds an adaptive selection that keeps the given
    // definition.
    assertSame(definition, new ChannelHandler(4, new RandomTrackSelection.Factory()).createAdaptiveTrackSelection(definition).definition);
  }

  @Test
  public void flacSeekTargetIsSampleNumber() {
    // 1,500,000 microseconds at 44100 Hz is 1,500,000 times 44100 over 1,000,000, which gives
    // 66150 samples.
    assertEquals(66150L, new ChannelHandler(4, new FlacStreamMetadata(44100)).timeUsToTargetTime(1_500_000L));
  }

  @Test
  public void itemsAreMappedWithKindSevenAndTargetValue() {
    v0_2 target = new v0_2();
    target.m = new k();
    List items = List.of("a", "b");
    b_2 mapping = (b_2) new ChannelHandler(7, target).e("arg", items);
    assertEquals(7, mapping.kind);
    assertSame(target.m, mapping.captured);
    assertEquals("arg", mapping.arg);
    assertSame(items, mapping.list);
  }
}
