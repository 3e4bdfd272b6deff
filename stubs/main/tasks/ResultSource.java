package tasks;

// Stand-in for Play services' TaskCompletionSource.
public class ResultSource {
}
