/*
 * Wraps one server name. toString returns that name, which VirtualNode matches against and
 * HashRing hashes.
 */
package news.buzznews.app.router.ring;

public class RealNode {
        private String name;

        public RealNode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
