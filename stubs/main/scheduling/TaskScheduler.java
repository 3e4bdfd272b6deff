package scheduling;

// Stand-in for OkHttp's TaskRunner: shared, its instance.
public class TaskScheduler {
    public static final TaskScheduler shared = new TaskScheduler();
}
