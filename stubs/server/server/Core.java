/* Part of the back-end stand-in (see BackEnd): the interfaces of one part of the app. */
package server;

class Core {

	static void register(BackEnd be) {
	}
}
