package dordadex.toddlerlock;

/**
 * Has no state of its own. Each run forwards to DrawView.access$400(view).
 */
final class DrawRunnable implements Runnable
{
	final DrawView view;

	DrawRunnable(DrawView drawView) {
		view = drawView;
	}

	@Override
	public final void run() {
		DrawView.access$400(view);
	}

}
