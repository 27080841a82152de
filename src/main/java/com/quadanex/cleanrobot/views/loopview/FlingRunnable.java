/*
 * Moves a LoopView's x offset toward a target in shrinking steps, one step per call to run(),
 * posting message 1000 to its areaEdits after each move and, once nothing remains, stopping the
 * scroll and posting 3000.
 */
package com.quadanex.cleanrobot.views.loopview;

final class FlingRunnable implements Runnable {
    final LoopView loopview;
    int initialDistance;
    int remainingDistance;
    int stepSize;

    FlingRunnable(LoopView loopview, int initialDistance) {
        this.loopview = loopview;
        this.initialDistance = initialDistance;
        // MAX_VALUE marks a fling not yet started; the first run() replaces it with
        // initialDistance.
        this.remainingDistance = Integer.MAX_VALUE;
        this.stepSize = 0;
    }

    @Override
    public final void run() {
        if (this.remainingDistance == Integer.MAX_VALUE) {
            this.remainingDistance = this.initialDistance;
        }
        // Move a tenth of the remaining distance per step, at least one unit
        this.stepSize = (int) (((float) this.remainingDistance) * 0.1f);
        // Example: 7 gives 0.7, truncated to 0, so the step becomes 1; -7 gives -1.
        if (this.stepSize == 0) {
            if (this.remainingDistance < 0) {
                this.stepSize = -1;
            } else {
                this.stepSize = 1;
            }
        }
        if (Math.abs(this.remainingDistance) <= 0) {
            this.loopview.stopScroll();
            this.loopview.areaEdits.sendEmptyMessage(3000);
            return;
        }
        this.loopview.x += this.stepSize;
        this.loopview.areaEdits.sendEmptyMessage(1000);
        this.remainingDistance -= this.stepSize;
    }
}
