/*
 * Consistent-hash ring that places each real node at several points, each point being the hash of
 * a VirtualNode name, kept in key order. getNode hashes the key and takes the first point at or
 * after it, wrapping to the lowest point. A single synchronized Md5Hasher computes every hash.
 */
package news.buzznews.app.router.ring;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class HashRing {
        private SortedMap<Long, VirtualNode> ring = new TreeMap<>();
        private Md5Hasher hasher = new Md5Hasher();

        /**
         * Indices continue after the node's existing points, so adding a node with weight 3 and
         * then again with weight 2 gives indices 0 to 4 and five points. A point whose hash equals
         * an existing key replaces that entry.
         */
        public void addNode(RealNode node, int weight) {
            int existcount = countNodesFor(node.toString());
            for (int i = 0; i < weight; i++) {
                VirtualNode vnode = new VirtualNode(node, i + existcount);
                ring.put(hasher.hash(vnode.toString()), vnode);
            }
        }

        /**
         * Scans every point and compares names without regard to case, so the cost grows with the
         * size of the ring.
         */
        public int countNodesFor(String name) {
            int result = 0;
            Iterator<VirtualNode> iterator = ring.values().iterator();
            VirtualNode node;
            while (iterator.hasNext()) {
                 node = iterator.next();
                 if (node.matches(name)) {
                     result++;
                 }
            }

            return result;
        }

        public RealNode getNode(String key) {
            if (ring.isEmpty()) {
                return null;
            }

            Long hash = hasher.hash(key);
            SortedMap<Long, VirtualNode> tailMap = ring.tailMap(hash);
            // For example, with points at 100 and 500, a key hashing to 300 goes to 500, and one
            // hashing to 600 wraps to 100.
            hash = tailMap == null || tailMap.isEmpty() ? ring.firstKey() : tailMap.firstKey();

            return ring.get(hash).getRealNode();
        }

        private static class Md5Hasher {
            MessageDigest digest;

            public Md5Hasher() {
                try {
                    digest = MessageDigest.getInstance("MD5");
                } catch(NoSuchAlgorithmException e) {
                }
            }

            /**
             * synchronized because one MessageDigest is reset and reused on every call.
             */
            synchronized long hash(String key) {
                digest.reset();
                digest.update(key.getBytes());
                byte[] bKey = digest.digest();
                // 取MD5前4字节（高位在前）作为环上的位置
                long result = ((long) (bKey[0]&0xFF) << 24)
                        | ((long) (bKey[1]&0xFF) << 16
                        | ((long) (bKey[2]&0xFF) << 8
                        | (long) (bKey[3]&0xFF)));
                // The first four digest bytes form an unsigned 32-bit number from 0 to 4294967295;
                // bytes 01 02 03 04 give 16909060.
                return result;
            }
        }
    }
