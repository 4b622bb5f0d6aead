/*
 * One HTTP call in flight. Callbacks receive it to tell which call they answer.
 */
package unnamed;

public final class HttpCall {
}
