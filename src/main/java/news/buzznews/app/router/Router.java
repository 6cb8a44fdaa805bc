/*
 * Contract for turning a request path into the address to call.
 */
package news.buzznews.app.router;

public interface Router {
    String route(String relativePath);
}
