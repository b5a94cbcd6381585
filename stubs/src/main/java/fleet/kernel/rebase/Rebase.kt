// Stand-in for the kernel's rebase layer: the client's clock in a database context (a transactor it carries).
package fleet.kernel.rebase

import com.jetbrains.rhizomedb.DbContext
import fleet.kernel.Transactor
import fleet.util.VectorClock

fun getClientClock(db: DbContext<*>): VectorClock? = (db.impl as? Transactor)?.clock
