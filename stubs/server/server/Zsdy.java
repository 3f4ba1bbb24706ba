/* Part of the back-end stand-in (see BackEnd): the departments list, read by the consultation screens. */
package server;

class Zsdy {

	static void register(BackEnd be) {
		be.route("Mobile_dept_Post.aspx", req -> BackEnd.page(be.table("dept"), req));
	}
}
