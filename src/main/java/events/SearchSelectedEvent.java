package events;

/**
 * Posted when a language is picked in the search list.
 */
public class SearchSelectedEvent {
}
