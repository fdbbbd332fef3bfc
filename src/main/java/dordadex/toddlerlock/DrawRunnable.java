package dordadex.toddlerlock;

/**
 * Has no state of its own. Each run forwards to DrawView.collapseStatusBar(view).
 */
final class DrawRunnable implements Runnable
{
	final DrawView view;

	DrawRunnable(DrawView drawView) {
		view = drawView;
	}

	@Override
	public final void run() {
		DrawView.collapseStatusBar(view);
	}

}
