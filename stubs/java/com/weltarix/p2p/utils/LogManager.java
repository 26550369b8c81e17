// Stand-in for the vendor's P2P timing log (class missing from the tree): the sessions create one but log nothing through it.
package com.weltarix.p2p.utils;

public class LogManager {
}
