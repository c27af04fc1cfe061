package events;

/** The event TaskRunner kind 6 posts on the EventBus. */
public class Result {
}
