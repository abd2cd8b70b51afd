package agent

/** The analytics agents' configuration; the agents take no settings of their own here. */
class AgentConfig
