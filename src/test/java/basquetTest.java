/*
 * Drives the basquet MIDlet through MicroEmulator's headless runner in this JVM, pressing keys and
 * firing the current screen's commands as a player would. Each test then checks the court canvas's
 * public fields, private flags read by reflection, the serial record store and the current
 * displayable. Every test starts a fresh emulator in start, which sets da and intro for later
 * steps. Input goes through hold and fire, which press and release a key and poll with waitFor
 * until the game's state shows the effect, since effects appear asynchronously.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Plays the game in MicroEmulator, headless in this JVM, as a player would: keys and the screens' commands. */
public class basquetTest {

    DisplayAccess da;
    introbasquet intro;

    @Before
    public void start() throws Exception {
        // --rms memory keeps record stores in memory, so serialRecords sees only what this run
        // wrote. The system class loader lets the casts to introbasquet and cancha match the
        // game's own classes.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "basquet"});
        da = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The intro screen appears after launch, and intro is the target for later commands.
        waitFor(() -> da.getCurrent() instanceof introbasquet);
        intro = (introbasquet) da.getCurrent();
    }

    @Test
    public void startShowsTitleInDemo() throws Exception {
        // command fails the test when a label is missing, so these lines check that Play and Buy
        // are offered on the intro screen.
        command("Play");
        command("Buy");
        assertEquals(0, serialRecords());
        assertTrue(field(intro, "demo"));
    }

    @Test
    public void playOpensCourtAndArrowsMoveCrosshair() throws Exception {
        cancha c = play();
        assertTrue(field(c, "demo"));
        int[][] moves = {{Canvas.RIGHT, 1, 0}, {Canvas.DOWN, 0, 1}, {Canvas.LEFT, -1, 0}, {Canvas.UP, 0, -1}};
        for (int[] m : moves) {
            int x = c.xm, y = c.ym;
            // Each held key must move the crosshair by exactly 5 pixels its way, and after release
            // the position must not change for 200 ms, so movement stops with the key.
            hold(c, m[0], () -> c.xm == x + 5 * m[1] && c.ym == y + 5 * m[2]);
            int xr = c.xm, yr = c.ym;
            Thread.sleep(200);
            assertEquals(xr, c.xm);
            assertEquals(yr, c.ym);
        }
    }

    @Test
    public void basketScoresTwoPointsThenShotResets() throws Exception {
        cancha c = play();
        shoot(c);
        waitFor(() -> c.dentro);
        assertEquals(2, c.puntos);
        assertEquals("2 points", c.msg);
        int x = c.xm;
        // While the shot is in flight, holding RIGHT sets pdir to 0 and xvel to 1 but must not
        // move the crosshair.
        hold(c, Canvas.RIGHT, () -> c.pdir == 0 && c.xvel == 1);
        assertEquals(x, c.xm);
        waitFor(() -> !c.encurso);
        // Once the shot ends, the crosshair returns to x 25 and the ball's py to v minus
        // delantero's height, and the score is kept.
        assertEquals(25, c.xm);
        assertEquals(c.v - c.delantero.getHeight(), c.py);
        assertEquals(2, c.puntos);
    }

    @Test
    public void shotWideOfTheHoopScoresNothing() throws Exception {
        cancha c = play();
        // Aimed at the ball's own height, the shot still ends.
        hold(c, Canvas.RIGHT, () -> c.xm >= 40);
        // If the crosshair ends off py, the loop aims again from whichever side it lies.
        while (c.ym != c.py) {
            hold(c, c.ym < c.py ? Canvas.DOWN : Canvas.UP, () -> c.ym == c.py);
        }
        fire(c);
        waitFor(() -> !c.encurso);
        // A second shot from the same aim must also end, and neither may score.
        fire(c);
        waitFor(() -> !c.encurso);
        assertEquals(0, c.puntos);
    }

    @Test
    public void risingDefenderBlocksShot() throws Exception {
        cancha c = play();
        hold(c, Canvas.RIGHT, () -> c.xm >= 115);
        fire(c);
        waitFor(() -> c.tapon);
        int x = c.px;
        // After the block the ball must travel left by more than 5 pixels from where tapon was
        // first seen.
        waitFor(() -> c.px < x - 5);
        assertFalse(c.dentro);
        waitFor(() -> !c.encurso);
        assertFalse(c.tapon);
        assertEquals(0, c.puntos);
        // A shot straight up, far above the defender, is not blocked.
        hold(c, Canvas.RIGHT, () -> c.xm >= 40);
        hold(c, Canvas.UP, () -> c.ym <= -60);
        fire(c);
        waitFor(() -> c.tapon || c.topey);
        assertFalse(c.tapon);
    }

    @Test
    public void secondBasketInDemoShowsAlertAndResetsPoints() throws Exception {
        cancha c = play();
        shoot(c);
        waitFor(() -> !c.encurso);
        assertSame(c, da.getCurrent());
        // In demo, the second basket replaces the court with an Alert and zeroes the score.
        shoot(c);
        waitFor(() -> da.getCurrent() instanceof Alert);
        Alert a = (Alert) da.getCurrent();
        assertEquals("Demo version", a.getTitle());
        assertEquals("Purchase the game", a.getString());
        assertEquals(0, c.puntos);
    }

    @Test
    public void buyShowsSerialBoxAndWrongSerialStaysDemo() throws Exception {
        // The empty serial is tried too, and neither serial may be stored or clear the demo flag.
        for (String serial : new String[] {"WRONG-SERIAL", ""}) {
            da.commandAction(command("Buy"), intro);
            waitFor(() -> da.getCurrent() instanceof TextBox);
            TextBox box = (TextBox) da.getCurrent();
            assertEquals("Serial:", box.getTitle());
            // Help fills the box with text starting with the purchase message.
            da.commandAction(command("Help"), box);
            assertTrue(box.getString().startsWith("purchase this game"));
            box.setString(serial);
            da.commandAction(command("Return"), box);
            waitFor(() -> da.getCurrent() == intro);
            assertTrue(field(intro, "demo"));
            assertEquals(0, serialRecords());
        }
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        cancha c = play();
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        assertTrue(game instanceof basquet);
        da.commandAction(command("Exit"), c);
        // A change of the current MIDlet is the sign that Exit ended the game.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
        assertNotSame(c, MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent());
    }

    cancha play() throws Exception {
        da.commandAction(command("Play"), intro);
        waitFor(() -> da.getCurrent() instanceof cancha);
        return (cancha) da.getCurrent();
    }

    /** Aims down from the crosshair's start to a height whose shot drops into the hoop, and shoots. */
    void shoot(cancha c) throws Exception {
        hold(c, Canvas.DOWN, () -> c.ym >= 65);
        fire(c);
    }

    /**
     * Presses the key mapped to a game action, holds it until the condition holds, and releases
     * it. It then waits for puntero_dir to fall to 0, so the next step starts with the crosshair
     * still.
     */
    void hold(cancha c, int action, BooleanSupplier until) throws Exception {
        da.keyPressed(c.getKeyCode(action));
        waitFor(until);
        da.keyReleased(c.getKeyCode(action));
        waitFor(() -> c.puntero_dir == 0);
    }

    void fire(cancha c) throws Exception {
        // FIRE needs no hold time, and waiting for encurso makes sure the shot has started before
        // callers wait for it to end.
        hold(c, Canvas.FIRE, () -> true);
        waitFor(() -> c.encurso);
    }

    Command command(String label) {
        // Searches only the current screen's commands, so a test can use only what that screen
        // offers.
        Vector<?> commands = da.getCurrentUI().getCommandsUI();
        for (Object ui : commands) {
            Command cmd = ((CommandUI) ui).getCommand();
            if (cmd.getLabel().equals(label)) {
                return cmd;
            }
        }
        fail("no command " + label + " on " + da.getCurrent());
        return null;
    }

    static int serialRecords() throws Exception {
        // Opens the serial store, creating it empty when absent, and closes it in finally, so a
        // count of 0 means no serial was saved.
        RecordStore rs = RecordStore.openRecordStore("serial", true);
        try {
            return rs.getNumRecords();
        } finally {
            rs.closeRecordStore();
        }
    }

    static boolean field(Object o, String name) throws Exception {
        // Reads a boolean declared on the object's own class, private or not, and throws if the
        // field is missing or not boolean.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getBoolean(o);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 2 ms for up to 20 seconds, then fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(2);
        }
    }
}
