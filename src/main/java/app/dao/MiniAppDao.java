package app.dao;

/**
 * The DAO type MiniAppInfoDao stands for; it declares no members of its own.
 */
public interface MiniAppDao {
}
