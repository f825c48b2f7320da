// Part of the class server stand-in (StubServer): the teacher edition's paths: the class list, new students and guardians, attendance.
package stubserver;

class Teachers {

	static void add(final StubServer server) {
	}
}
