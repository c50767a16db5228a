package unnamed;

/**
 * Runs the game at about 25 frames a second until the canvas shuts down.
 */
public final class GameThread extends Thread {
    private GameCanvas canvas;

    public GameThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        long last = System.currentTimeMillis();
        while (canvas.running) {
            long now = System.currentTimeMillis();
            try {
                // Passes the real time since the previous frame, so the game speed does not depend
                // on frame rate.
                canvas.update(now - last);
                // a canvas that is not shown, as under a dialog or after the end, is not painted
                if (canvas.running && canvas.isShown()) {
                    canvas.refresh();
                    canvas.serviceRepaints();
                }
            } catch (Exception e) {
                // A failing frame is logged and the loop goes on.
                Logger.log("GameThread::run = " + e);
            }
            last = now;
            try {
                // Sleeps out the rest of a 40 ms frame (25 per second), but at least 5 ms; for
                // example, 30 ms of work leaves a 10 ms sleep.
                Thread.sleep(Math.max(5, 40 - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
                Logger.log("GameThread::sleep = " + e);
            }
        }
    }
}
