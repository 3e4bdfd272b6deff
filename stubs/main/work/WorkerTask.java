package work;

// Stand-in for a worker's queued task.
public class WorkerTask implements Runnable {
    public WorkerTask(Worker worker, int tag) {
    }

    @Override
    public void run() {
    }
}
