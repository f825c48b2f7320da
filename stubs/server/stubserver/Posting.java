// Part of the class server stand-in (StubServer): the posting paths: picture and video uploads and new posts.
package stubserver;

class Posting {

	static void add(final StubServer server) {
	}
}
