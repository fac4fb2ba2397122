/*
 * Draws a one-line console progress bar that is overwritten in place by printing a carriage return
 * before each redraw. start records the start time and draws at zero, and step and stepBy advance
 * the counter. They redraw through show only when more than refresh milliseconds have passed since
 * the last draw. stop draws once more and ends the line, and elapsed time and time left are
 * formatted by conversionMillis.
 */
package fr.telvilin.progressbar;

public class ProgressBar {
	private String msg;
	private int maxSteps;
	private int length;

	private int current;

	/**
	 * Minimum gap in milliseconds between redraws from show; start and stop draw regardless of it.
	 */
	private long refresh = 1000;
	private long startTime;
	private long lastTime;

	public ProgressBar(String msg, int maxSteps, int length) {
		this.msg = msg;
		this.maxSteps = maxSteps;
		this.length = length;
	}

	public String eta(long elapsed) {
		if (maxSteps == 0)
			return "?";
		if (current == 0)
			return "?";
		// Elapsed milliseconds times steps left, over steps done, e.g. 5000 ms after 250 of
		// 1000 steps gives 5000 * 750 / 250 = 15000, shown as "00:00:15".
		long e = elapsed * (maxSteps - current) / current;
		return conversionMillis(e);
	}

	public void forceShow(long currentTime) {
		// Takes a fresh clock reading rather than currentTime; show compares against this value
		// before the next redraw.
		lastTime = System.currentTimeMillis();
		long elapsedTime = currentTime - startTime;
		int progress = progress();

		StringBuilder sb = new StringBuilder();
		sb.append(msg).append(percentage()).append(" [");
		for (int i = 0; i < progress; i++)
			sb.append("=");
		// The spaces pad the bar to a fixed width of length cells as long as current stays at most
		// maxSteps, which step and stepBy keep.
		for (int i = 0; i < length - progress; i++)
			sb.append(" ");
		sb.append("]  ").append(current).append("/").append(maxSteps).append("   (")
				.append(conversionMillis(elapsedTime)).append(" / ETA ").append(eta(elapsedTime)).append(")");

		System.out.print('\r');
		System.out.print(sb.toString());
	}

	public int getCurrent() {
		return current;
	}

	public long getLastTime() {
		return lastTime;
	}

	public int getLength() {
		return length;
	}

	public int getMaxSteps() {
		return maxSteps;
	}

	public String getMsg() {
		return msg;
	}

	public long getRefresh() {
		return refresh;
	}

	public long getStartTime() {
		return startTime;
	}

	public String percentage() {
		String res = "";
		if (maxSteps == 0)
			res = "? %";
		else {
			// Rounded percent, left-padded to width four: 5 gives "  5%", 42 gives " 42%", 100
			// gives "100%".
			int p = Math.round((float) current / maxSteps * 100.0f);
			res = p + "%";
			if (p < 10)
				res = "  " + res;
			else if (p < 100)
				res = " " + res;
		}
		return "    " + res;
	}

	public int progress() {
		if (maxSteps == 0)
			return 0;
		// Filled cell count, e.g. 250 of 1000 steps on a 50-cell bar gives 12.5, which Math.round
		// turns into 13.
		return Math.round(((float) current / maxSteps) * length);
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMaxSteps(int maxSteps) {
		this.maxSteps = maxSteps;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRefresh(long refresh) {
		this.refresh = refresh;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void show() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastTime > refresh)
			forceShow(currentTime);
	}

	public void start() {
		startTime = System.currentTimeMillis();
		current = 0;
		forceShow(startTime);
	}

	public void step() {
		current++;
		// Going past maxSteps raises maxSteps, so the bar ends at 100% and does not overflow its
		// width.
		if (current > maxSteps)
			maxSteps = current;
		show();
	}

	public void stepBy(int n) {
		current += n;
		if (current > maxSteps)
			maxSteps = current;
		show();
	}

	public void stop() {
		forceShow(System.currentTimeMillis());
		System.out.println();
	}

	/**
	 * Renvoi sous forme de String une duree en millisecondes
	 */
	public String conversionMillis(long timeInMillis) {
		// Only whole seconds are kept and hours do not wrap at a day: 186392000 ms is 186392 s,
		// which gives "51:46:32".
		long time = timeInMillis / 1000;
		int hours = (int) (time / 3600);

		int minutes = (int) ((time % 3600) / 60);
		int seconds = (int) (time % 60);

		StringBuilder sb = new StringBuilder();
		if (hours < 10)
			sb.append("0");
		sb.append(hours).append(":");
		if (minutes < 10)
			sb.append("0");
		sb.append(minutes).append(":");
		if (seconds < 10)
			sb.append("0");
		sb.append(seconds);

		return sb.toString();
	}

}
