package unnamed;

/**
 * Base for tasks that run on their own "StreamSucker" thread. Unless inline,
 * a watcher over a newly created request handler is started first.
 */
public abstract class StreamTask implements Task, Transformer, Runnable {
	private static Object idLock = new Object();
	private static int nextId = 1;

	private int id = 0;
	protected QuerySpec connection = null;
	protected RequestCallback session = null;
	private boolean inlineMode = false;
	private Thread thread = null;
	protected boolean stopped = false;
	private volatile boolean finished = false;
	private RequestWatcher streamReader = null;

	protected Task next = null;

	public StreamTask(boolean inline) {
		this.inlineMode = inline;
	}

	public final Task transform(Request request) {
		this.session = (RequestCallback) request.owner;
		synchronized (idLock) {
			this.id = nextId++;
		}

		this.connection = (QuerySpec) request.start;

		if (!inlineMode) {
			DataLoader handler = DataRequest.createHandler(request.label, request);
			handler.setTransport(DataRequest.createTransport(request.label));
			handler.setConfig(RequestConfig.DEFAULT);
			streamReader = new RequestWatcher(handler, this);
			streamReader.start();

			waitFor(RequestConfig.DEFAULT.getCurrent());
		}

		thread = new Thread(this, "StreamSucker-" + id);
		thread.start();

		return this;
	}

	public void cancel() {
		stopped = true;

		if (thread != null) {
			try {
				thread.interrupt();
			} catch (Exception e) {
			}
		}

		if (streamReader != null) {
			streamReader.cancel();
		}
		streamReader = null;

		if (next != null) {
			next.cancel();
		}
		next = null;
	}

	public final boolean waitFor(long timeout) {
		long start = System.currentTimeMillis();
		while (!finished) {
			if (System.currentTimeMillis() - start < timeout) {
				AppUtil.sleepMillis(10);
			} else {
				break;
			}
		}
		return finished;
	}

	public final boolean isDone() {
		return finished;
	}

	public final void setDone(boolean done) {
		this.finished = done;
	}
}
