/*
 * One weighted point for a RealNode. toString gives the lowercased name, a colon and the index, so
 * "Host" with index 2 becomes "host:2", the string HashRing hashes.
 */
package news.buzznews.app.router.ring;

public class VirtualNode {
        private int index;
        private RealNode realNode;

        public VirtualNode(RealNode realNode, int index) {
            this.index = index;
            this.realNode = realNode;
        }

        /**
         * Ignores case, which agrees with the lowercased form used in toString.
         */
        public boolean matches(String searchFor) {
            return realNode.toString().equalsIgnoreCase(searchFor);
        }

        @Override
        public String toString() {
            return realNode.toString().toLowerCase() + ":" + index;
        }

        public RealNode getRealNode() {
            return realNode;
        }
    }
